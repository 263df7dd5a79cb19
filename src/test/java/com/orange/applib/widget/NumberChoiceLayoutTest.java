/*
 * Uses ShopCardNumberChoiceLayout through its child views and setNumber, logging each listener
 * call as "tag:number". The count must never drop below 1, setNumber must not notify, and each
 * plus or minus click must report the new number together with the layout itself.
 */
package com.orange.applib.widget;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NumberChoiceLayoutTest {
    private ShopCardNumberChoiceLayout choice;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        choice = new ShopCardNumberChoiceLayout(RuntimeEnvironment.getApplication());
        // As ShopCarGoodAdapter does: the row position travels in the tag.
        choice.setTag(7);
        // The listener receives the layout rather than the clicked child, so the row position can
        // be read from its tag.
        choice.setOnNumberChangeListener(new NumberChoiceLayout.OnNumberChangeListener() {
            @Override
            public void onChange(View view, int num) {
                assertSame(choice, view);
                changes.add(view.getTag() + ":" + num);
            }
        });
    }

    /**
     * The tests treat child 0 as the minus control and child 2 as the plus control.
     */
    private void minus() {
        choice.getChildAt(0).performClick();
    }

    private void plus() {
        choice.getChildAt(2).performClick();
    }

    @Test
    public void neverGoesBelowOne() {
        // At the starting value of 1, minus neither changes the number nor notifies.
        minus();
        assertEquals(1, choice.getNumber());
        // Zero is clamped to 1, and setNumber stays silent.
        choice.setNumber(0);
        assertEquals(1, choice.getNumber());
        // From 2, the first minus reports 1 (the only entry, "7:1") and the second does nothing.
        choice.setNumber(2);
        minus();
        minus();
        assertEquals(1, choice.getNumber());
        assertEquals("[7:1]", changes.toString());
    }

    @Test
    public void plusAndMinusNotifyTheLayoutWithTheNewNumber() {
        // 3 is set silently, then the clicks go 3 to 4, 4 to 5 and 5 to 4, each one reported.
        choice.setNumber(3);
        plus();
        plus();
        minus();
        assertEquals(4, choice.getNumber());
        assertEquals("setNumber does not notify", "[7:4, 7:5, 7:4]", changes.toString());
    }
}
