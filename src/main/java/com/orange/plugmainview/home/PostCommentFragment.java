/*
 * Shows the comment-posting screen for one WaitCommentVo and wires its cancel and post buttons to
 * onClick. init stores the item under the "data" argument key. runInThread's "init" attaches the
 * listeners, and cancel goes back through the fragment loader's back handling.
 */
package com.orange.plugmainview.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.WaitCommentVo;
import com.orange.plugmainview.R;

public class PostCommentFragment extends PlugBaseFragment implements View.OnClickListener {

    public static PostCommentFragment init(WaitCommentVo waitCommentVo) {
        PostCommentFragment postCommentFragment = new PostCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", waitCommentVo);
        postCommentFragment.setArguments(bundle);

        return postCommentFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's own layout parameters are not applied
        // at inflate time.
        return inflater.inflate(R.layout.fragment_postcomment, null);
    }

    @Override
    public Object runInThread(String action, Object obj, UiThread.Publisher publisher) {
        switch (action) {
            case "init":
                // Both listeners point at this fragment, so onClick tells the buttons apart by
                // view id.
                view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                view.findViewById(R.id.tv_post).setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String action, Object obj, boolean ispublish, float progress) {
        switch (action) {
            case "init":

                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.tv_post) {
        }
    }
}
