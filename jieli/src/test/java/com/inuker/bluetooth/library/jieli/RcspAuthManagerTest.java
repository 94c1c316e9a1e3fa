/*
 * Checks RCSP authentication from both sides of a challenge. Echoing the library's written
 * challenge passes it, and an altered echo fails it; the listener is called once either way, and
 * isAuthPass follows the result.
 */
package com.inuker.bluetooth.library.jieli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RcspAuthManagerTest extends WatchHarness {
    /**
     * Records listener calls in order, so two callbacks for one attempt would show up as two
     * entries.
     */
    private final List<String> results = new ArrayList<>();
    private final RcspAuthManager.RcspAuthListener listener = new RcspAuthManager.RcspAuthListener() {
        @Override
        public void onRcspAuthSuccess() {
            results.add("success");
        }

        @Override
        public void onRcspAuthFailed() {
            results.add("failed");
        }
    };

    @Test
    public void startAuthPassesWhenTheWatchAnswersTheChallenge() {
        RcspAuthManager.getInstance().startAuth(device, listener);
        answerChallenge();

        assertEquals(List.of("success"), results);
        assertTrue(RcspAuthManager.getInstance().isAuthPass());
    }

    @Test
    public void aWrongAnswerReachesOnRcspAuthFailed() {
        RcspAuthManager.getInstance().startAuth(device, listener);
        // Cloned so the change does not touch the array the shadow GATT returned; bumping the
        // first byte is enough to make the reply differ from the challenge.
        byte[] answer = written().clone();
        answer[0]++;
        reply(answer);

        assertEquals(List.of("failed"), results);
        assertFalse(RcspAuthManager.getInstance().isAuthPass());
    }
}
