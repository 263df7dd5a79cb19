/*
 * Button that records voice while pressed, but only after setSavePath has given an output path.
 * Pressing builds an indicator dialog and starts a MediaRecorder writing AMR-NB audio to that
 * path. Releasing either finishes the recording or cancels it, depending on its length and on how
 * far above the button the finger is lifted. A background thread polls the recorder's amplitude
 * every 200 ms and sends a level to a Handler, which picks a frame from the animation table.
 * stopRecording and the polling thread lock on the button, so the recorder is never released in
 * the middle of a read. An OnRecordListener is told of each start, each finished file with its
 * times and size, and each cancel.
 */
package cn.solrolia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.applib.R;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {
    /**
     * Recordings shorter than this many milliseconds (2 seconds) are discarded as too short.
     */
    private static final int MIN_INTERVAL_TIME = 2000;
    /**
     * Fourteen indicator frames. Levels 0 through 13 index them directly.
     */
    private static int [] res = new int[]{R.mipmap.record_animate_01,R.mipmap.record_animate_02,R.mipmap.record_animate_03,
            R.mipmap.record_animate_04, R.mipmap.record_animate_05,R.mipmap.record_animate_06,R.mipmap.record_animate_07,
            R.mipmap.record_animate_08,R.mipmap.record_animate_09,R.mipmap.record_animate_10,R.mipmap.record_animate_11,
            R.mipmap.record_animate_12,R.mipmap.record_animate_13,R.mipmap.record_animate_14};
    private long startTime;
    private long endTime;
    /**
     * While this is null, touches skip recording and the view acts as a plain button.
     */
    private String mFileName = null;
    private Dialog recordIndicator;
    private ImageView imageView;
    private TextView textView;
    private Handler volumeHandler;
    private View view;
    private ObtainDecibelThread thread;
    private MediaRecorder recorder;
    private OnRecordListener mListener;
    /**
     * Any dismissal of the dialog, for example by the back key, stops recording. After
     * finishRecord or cancelRecord this extra call finds thread and recorder already null and does
     * nothing.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };


    public void setSavePath(String path) {
        mFileName = path;
    }

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    private void init() {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go straight to normal Button handling when no save path is set or the button is
        // disabled.
        if (mFileName == null) {
            return super.onTouchEvent(event);
        } else if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initDialogAndStartRecord();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger four or more button heights above the top cancels. For
                // example, with a 50-pixel button, a y of -200 or less cancels.
                if (event.getY() <= -getMeasuredHeight() * 4) {
                    cancelRecord(false);
                } else {
                    finishRecord();
                }
                break;

            // when view is move going
            case MotionEvent.ACTION_MOVE:
                // Moving only updates the hint text; the cancel decision is made on release.
                if (event.getY() <= -getMeasuredHeight() * 4)
                    textView.setText(R.string.release_to_cancel);
                else
                    textView.setText(R.string.move_up_to_cancel);
                break;

            // A cancelled gesture, such as a parent taking over the touch, discards the recording.
            case MotionEvent.ACTION_CANCEL:
                cancelRecord(false);
                break;
        }

        // Events are still passed to Button, so press state and click handling keep working.
        return super.onTouchEvent(event);
    }


    /**
     * A new dialog and views are built on every press, the image and hint are reset, and a handler
     * is bound to the new image before recording starts.
     */
    private void initDialogAndStartRecord() {
        recordIndicator = new Dialog(getContext(),
                R.style.like_toast_dialog_style);
        LayoutInflater mlayoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mlayoutInflater.inflate(R.layout.dialog_record, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        recordIndicator.setContentView(view, params);
        recordIndicator.setOnDismissListener(onDismiss);
        recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;

        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(res[0]);
        textView = (TextView) view.findViewById(R.id.text);
        textView.setText(R.string.move_up_to_cancel);

        // Must exist before startRecording, since the polling thread sends levels to it.
        volumeHandler = new ShowVolumeHandler(imageView);

        startRecording();
        recordIndicator.show();
    }

    private void finishRecord() {
        // calculate the voice time.
        endTime = System.currentTimeMillis();

        // the voice time must longer than MIN_INTERVAL_TIME
        if ((endTime - startTime) < MIN_INTERVAL_TIME) {
            // For example, a release 1500 ms after the press is under 2000 ms and is treated as
            // too short, so the file is deleted.
            cancelRecord(true);
        } else {
            // The recorder is stopped before the file is checked, so the written file is complete.
            stopRecording();
            recordIndicator.dismiss();

            if (mListener != null) {
                // The listener receives the file's byte count. A missing or empty file reports
                // -1011 instead, and an empty file is also deleted.
                long fileSize = -1;


                File file = new File(mFileName);
                if (file != null && file.exists()) {
                    fileSize = file.length();
                    if (fileSize == 0){
                        file.delete();
                        fileSize = -1011;
                    }
                } else {
                    fileSize = -1011;
                }
                mListener.onFinishedRecord(startTime, endTime, mFileName,
                        fileSize);
            }
        }
    }

    /**
     * Stops recording, closes the dialog, shows a toast for the reason, deletes the output file
     * and then tells the listener. isTooshort only chooses the toast text.
     */
    private void cancelRecord(boolean isTooshort) {
        // stop recording
        stopRecording();
        recordIndicator.dismiss();

        // remove the recording voice
        if (isTooshort) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.tip_record_tooshort),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.tip_cancel_record),
                    Toast.LENGTH_SHORT).show();
        }
        File file = new File(mFileName);
        file.delete();

        if (mListener != null)
            mListener.onCancelRecord(mFileName);
    }

    /**
     * The start time is taken before the recorder is set up, so setup time counts toward the
     * 2-second minimum.
     */
    private void startRecording() {
        // get the record start time.
        startTime = System.currentTimeMillis();

        // A recorder left over from an earlier press is released before a new one is made.
        if (recorder != null) {
            recorder.release();
        }

        recorder = new MediaRecorder();
        // The setters follow MediaRecorder's required order: source, then format, then encoder and
        // its options, then output file, then prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(mFileName);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded: the decibel thread ends at once and finishRecord finds no file.
            recorder.release();
            recorder = null;
        }

        thread = new ObtainDecibelThread();
        thread.start();

        if (mListener != null)
            mListener.onStartRecord(mFileName);
    }

    /**
     * Polls the recorder's peak amplitude about five times a second until exit() clears running or
     * the recorder becomes null.
     */
    private class ObtainDecibelThread extends Thread {
        /**
         * Volatile so that a call to exit() from the UI thread is seen by the loop, even outside
         * the lock.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep, because stopRecording may have ended recording in
                // the meantime. The lock keeps stopRecording from releasing the recorder between
                // this check and the read.
                int amplitude;
                synchronized (RecordButton.this) {
                    if (recorder == null || !running) {
                        break;
                    }
                    amplitude = recorder.getMaxAmplitude();
                }
                // Maps the 0–32767 amplitude range to 0–13. For example, 16384 × 13 / 32767 gives
                // 6 under integer division.
                int level = (amplitude * 13/32767);
                // The level is sent as the message's what field and handled on the UI thread that
                // created the handler.
                volumeHandler.sendEmptyMessage(level);
            }
        }

    }

    /**
     * Static, so it holds only the image and not the button.
     */
    static class ShowVolumeHandler extends Handler {
        private ImageView imageView;

        public ShowVolumeHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            // Clamps any level into the range of res indexes. For example, a level of 20 shows the
            // last frame and a negative level shows the first.
            if (msg.what <= 0) {
                msg.what = 0;
            } else if (msg.what >= res.length) {
                msg.what = res.length - 1;
            }
            imageView.setImageResource(res[msg.what]);
        }
    }

    /**
     * Thread and recorder are set to null once stopped, so repeated calls skip both steps. Running
     * this under the lock also keeps it from interleaving with the polling thread's amplitude
     * read.
     */
    private synchronized void stopRecording() {
        if (thread != null) {
            // exit() only sets a flag. A thread that is asleep ends when it wakes and sees running
            // false or a null recorder.
            thread.exit();
            thread = null;
        }
        if (recorder != null) {
            try {
                // Throws when stopped right after start, before any audio was taken.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }


    /**
     * In onFinishedRecord, fileSize is the byte length of the recording, or -1011 when the file
     * was missing or empty.
     */
    public interface OnRecordListener {
        /**
         * when user start to record the voice
         */
        void onStartRecord(String fileName);

        /**
         * when user record finished the voice
         */
        void onFinishedRecord(long startTime, long endTime, String fileName, long fileSize);

        /**
         * when user cancel to record the voice
         */
        void onCancelRecord(String fileName);
    }
}
