/*
 * Keeps a local list of typed lines and shows them in a ListView. The "init" step of runInThread
 * finds the views, wires the send button and builds a ChatAdapter whose rows show each line's
 * text. The "init" step of runInUi sets the title bar and hands list to the adapter. onClick
 * appends a non-empty line, redraws, scrolls to it and clears the input, and the lines last only
 * as long as this fragment.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat conversation. There is no chat service, so a sent line only joins the list on screen.
 */
public class ChatFragment extends PlugBaseFragment implements View.OnClickListener {
    private ListView lv_chat;
    private EditText edt_content;
    private ChatAdapter adapter;
    private final List<String> list = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_chat = (ListView) view.findViewById(R.id.lv_chat);
                edt_content = (EditText) view.findViewById(R.id.edt_content);
                view.findViewById(R.id.btn_send).setOnClickListener(this);
                // ChatAdapter picks the row's side; the row shows the line's text.
                adapter = new ChatAdapter(getActivity()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The row view from ChatAdapter must be a TextView for this cast to hold.
                        TextView row = (TextView) super.getView(position, convertView, parent);
                        row.setText(mlist.get(position));
                        return row;
                    }
                };
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("聊天").set_left_click(this);
                adapter.setData(list);
                lv_chat.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.btn_send) {
            String content = edt_content.getText().toString();
            // Empty input is ignored, so blank lines never enter list, but text made only of
            // whitespace still counts as non-empty.
            if (TextUtils.isEmpty(content)) return;
            list.add(content);
            adapter.notifyDataSetChanged();
            // Scrolls to the new last line: with three lines in the list, the selection is index
            // 2.
            lv_chat.setSelection(list.size() - 1);
            edt_content.setText("");
        }
    }
}
