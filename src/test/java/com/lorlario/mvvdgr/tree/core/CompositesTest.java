/*
 * Runs Selector and Sequence0 over ConstBehavior children and checks the code each behave call
 * returns. Each call advances at most one child, so a child that ends without ending the composite
 * shows as Running. The tests also check when each composite goes back to its first child: the
 * selector after failing, the sequence after failing or after a cancel.
 */
package com.lorlario.mvvdgr.tree.core;

import static org.junit.Assert.assertEquals;

import com.lorlario.mvvdgr.tree.core.composites.Selector;
import com.lorlario.mvvdgr.tree.core.composites.Sequence0;

import org.junit.Test;

/** The composites that the robot and box AIs run on: one child a tick, reset on the end and on cancel. */
public class CompositesTest {
    /**
     * Shared by both tests and never changed; the sequence test builds its own ConstBehavior
     * because it changes that child's code.
     */
    static final ConstBehavior FAIL = new ConstBehavior(ReturnCode.Failure);
    static final ConstBehavior OK = new ConstBehavior(ReturnCode.Success);

    @Test
    public void selectorTriesOneChildATickAndStopsAtTheFirstSuccess() {
        // Each failure moves on one child and gives Running; the third call reaches OK and ends
        // with Success.
        Selector s = new Selector(FAIL, FAIL, OK);
        assertEquals(ReturnCode.Running, s.behave(0));
        assertEquals(ReturnCode.Running, s.behave(0));
        assertEquals(ReturnCode.Success, s.behave(0));
        Selector none = new Selector(FAIL, FAIL);
        assertEquals(ReturnCode.Running, none.behave(0));
        assertEquals(ReturnCode.Running, none.behave(0));
        assertEquals(ReturnCode.Failure, none.behave(0));
        // Having failed, the selector has reset, so the fourth call tries the first child again.
        assertEquals("starts again from the first child", ReturnCode.Running, none.behave(0));
    }

    @Test
    public void sequenceFailsAtTheFirstFailureAndRestartsOnlyOnCancel() {
        ConstBehavior second = new ConstBehavior(ReturnCode.Running);
        Sequence0 s = new Sequence0(OK, second);
        assertEquals(ReturnCode.Running, s.behave(0));
        assertEquals(ReturnCode.Running, s.behave(0));
        second.setReturnCode(ReturnCode.Failure);
        // The failing second child ends the sequence with Failure, and the next call starts again
        // from OK.
        assertEquals(ReturnCode.Failure, s.behave(0));
        second.setReturnCode(ReturnCode.Success);
        assertEquals(ReturnCode.Running, s.behave(0));
        assertEquals(ReturnCode.Success, s.behave(0));
        second.setReturnCode(ReturnCode.Failure);
        assertEquals("stays done until cancelled", ReturnCode.Success, s.behave(0));
        s.cancel();
        // After cancel, OK again gives Running, and the second child, still set to Failure, fails
        // the sequence.
        assertEquals(ReturnCode.Running, s.behave(0));
        assertEquals(ReturnCode.Failure, s.behave(0));
    }
}
