/*
 * Checks the note screen opened from AnswerActivity. Saving with empty text shows the "请填内容" toast
 * and keeps the screen open, while saving with text closes it. The test logs in first and clears
 * the recorded activity starts, so that TestSupport.started finds the AddNoteActivity launched by
 * llNote.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalderex.lrs.topiclibraryapplication.activity.answer.AddNoteActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A note added from the answer screen. */
@RunWith(RobolectricTestRunner.class)
public class AnswerAddNoteTest {

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    @Test
    public void noteRefusesEmptyTextAndClosesOnSave() {
        TestSupport.login();
        // Clearing the queue first means the next recorded start is the one made by llNote.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AnswerActivity answer = AnswerActivityTest.practise(1, -1, -1).get();
        answer.findViewById(R.id.llNote).performClick();
        AddNoteActivity note = TestSupport.started(AddNoteActivity.class);
        note.findViewById(R.id.xuiASave).performClick();
        assertEquals("请填内容", ShadowToast.getTextOfLatestToast());
        // Empty text only produces the toast; the screen is not finished.
        assertFalse(note.isFinishing());
        ((MultiLineEditText) note.findViewById(R.id.metHjqk)).getEditText().setText("最小的质数是2");
        note.findViewById(R.id.xuiASave).performClick();
        assertTrue(note.isFinishing());
    }
}
