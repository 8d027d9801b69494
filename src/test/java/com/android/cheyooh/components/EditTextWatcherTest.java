/*
 * Attaches EditTextWatcher to an EditText, with a TextView as the send button, and checks the
 * button's style for non-empty and empty text and that input is cut to 500 characters.
 */
package com.android.cheyooh.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.listener.EditTextWatcher;
import com.android.cheyooh.tb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextWatcherTest {

    @Test
    public void sendButtonFollowsTheTextAndTheTextIsCappedAt500() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        TextView send = new TextView(activity);
        // The watcher is given the field and the send view, and restyles the send view on every
        // text change.
        edit.addTextChangedListener(new EditTextWatcher(activity, edit, send));

        edit.setText("路况不错");
        assertEquals(R.drawable.comment_send_bg, shadowOf(send.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.dialog_button_clolor), send.getCurrentTextColor());

        // 600 copies of one character, built from a zero-filled char array; only the first 500 are
        // expected to remain.
        edit.setText(new String(new char[600]).replace('\0', '字'));
        assertEquals(500, edit.getText().length());

        // Clearing the text switches the send button back to its normal background and grey text
        // colour.
        edit.setText("");
        assertEquals(R.drawable.comment_send_bg_normal, shadowOf(send.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.color_828282), send.getCurrentTextColor());
    }
}
