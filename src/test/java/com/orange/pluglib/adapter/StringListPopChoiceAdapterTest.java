package com.orange.pluglib.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.orange.pluglib.R;
import com.orange.pluglib.entity.KVString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringListPopChoiceAdapterTest {

    @Test
    public void aRowIsChosenWhenThereWasNoChoiceOrItsRowWasNeverShown() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<KVString> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            rows.add(new KVString("酒" + i, String.valueOf(i)));
        }
        for (int choice : new int[]{-1, 5}) {
            StringListPopChoiceAdapter adapter = new StringListPopChoiceAdapter(activity, choice);
            adapter.setData(rows);
            View row = adapter.getView(1, null, new ListView(activity));
            row.performClick();
            assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
        }
    }
}
