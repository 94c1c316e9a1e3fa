/*
 * Drives JLWatchFaceManager against the watch folder from WatchHarness: listing and sorting dials,
 * storage that cannot be read, switching the current dial, uploading picture dials, and rescanning
 * and releasing. Callbacks from both listeners are recorded as strings in one events list, so each
 * test can compare the full order. Most tests first call listDials, which authenticates, starts
 * the file system and empties the list, so only later events are checked.
 */
package com.inuker.bluetooth.library.jieli.dial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.jieli.RcspAuthManager;
import com.inuker.bluetooth.library.jieli.WatchHarness;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.model.base.BaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JLWatchFaceManagerTest extends WatchHarness {
    /**
     * Shared by both listeners, so transfer and listing events land in one ordered list.
     */
    private final List<String> events = new ArrayList<>();

    private final JLWatchFaceManager.OnWatchDialInfoGetListener dialListener = new JLWatchFaceManager.OnWatchDialInfoGetListener() {
        @Override
        public void onWatchDialInfoGetSuccess(List<FatFile> system, List<FatFile> server, FatFile pic) {
            // A missing picture dial is recorded as the word null.
            events.add("success " + names(system) + " " + names(server) + " " + (pic == null ? null : pic.getName()));
        }

        @Override
        public void onGettingWatchDialInfo() {
            events.add("getting");
        }

        @Override
        public void onWatchDialInfoGetStart() {
            events.add("start");
        }

        @Override
        public void onWatchDialInfoGetComplete() {
            events.add("complete");
        }

        @Override
        public void onWatchDialInfoGetFailed(BaseError baseError) {
            events.add("failed");
        }
    };

    private final JLWatchFaceManager.JLTransferPicDialListener transferListener = new JLWatchFaceManager.JLTransferPicDialListener() {
        @Override
        public void onJLTransferPicDialStart() {
            events.add("transferStart");
        }

        @Override
        public void onTransferPicDialProgress(int progress) {
            events.add(String.valueOf(progress));
        }

        @Override
        public void onScaleBGPFileTransferComplete() {
            events.add("scaleDone");
        }

        @Override
        public void onBigBGPFileTransferComplete() {
            events.add("bigDone");
        }

        @Override
        public void onTransferComplete() {
            events.add("done");
        }

        @Override
        public void onTransferError(int code, String msg) {
            events.add("error " + code);
        }
    };

    /**
     * Turns a dial list into a string such as [WATCH1, WATCH2], matching the List.toString form
     * used in the expected values.
     */
    private static String names(List<FatFile> files) {
        List<String> names = new ArrayList<>();
        for (FatFile file : files) {
            names.add(file.getName());
        }
        return names.toString();
    }

    private JLWatchFaceManager manager() {
        return JLWatchFaceManager.getInstance();
    }

    /** The app's first listing: the watch authenticates, its file system starts and its dials are read. */
    private void listDials() {
        manager().checkJLSDKAndInit(dialListener);
        answerChallenge();
        // Cleared so each test sees only the events its own calls produce.
        events.clear();
    }

    @Test
    public void checkJLSDKAndInitAuthenticatesAndSortsTheWatchDials() {
        manager().checkJLSDKAndInit(dialListener);
        answerChallenge();

        assertTrue(RcspAuthManager.getInstance().isAuthPass());
        // Five files were written, but font.res is absent: the system dials are WATCH1 and WATCH2
        // in name order, WATCH3 is the only server dial and WATCH4 the picture dial. No getting
        // event is expected.
        assertEquals(List.of("start", "success [WATCH1, WATCH2] [WATCH3] WATCH4", "complete"), events);
        assertTrue(manager().isJLFatFileSystemInitSuccess());
    }

    @Test
    public void anUnreadableWatchStorageFailsTheInit() {
        List<String> failures = new ArrayList<>();
        // initListener is a field set directly; the harness clears it before each test.
        manager().initListener = new JLWatchFaceManager.OnJLWatchFileSystemInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onAuthPass() {
            }

            @Override
            public void onFailed(BaseError baseError) {
                failures.add("failed");
            }
        };
        // Points the storage at a folder that does not exist, after setup but before the listing
        // reads it.
        System.setProperty("jieli.watch.dir", new File(watchDir, "missing").getPath());
        listDials();

        // Only the file-system init listener is checked here, because listDials clears the events.
        assertEquals(List.of("failed"), failures);
        assertFalse(JLWatchFaceManager.isJLFileSystemInit);
    }

    @Test
    public void switchingDialsChangesTheWatchsCurrentDial() throws Exception {
        listDials();

        // Index 1 picks the second system dial. With two system dials, index 2 and index -1 are
        // both out of range, and the test expects each to leave /WATCH2 as the current dial.
        JLWatchFaceManager.switch2SystemDial(1);
        assertEquals("/WATCH2", currentDial());
        JLWatchFaceManager.switch2SystemDial(2);
        JLWatchFaceManager.switch2SystemDial(-1);
        assertEquals("/WATCH2", currentDial());
        // The no-argument forms pick the first system dial, the server dial and the picture dial.
        JLWatchFaceManager.switch2SystemDial();
        assertEquals("/WATCH1", currentDial());
        JLWatchFaceManager.switch2ServerDial();
        assertEquals("/WATCH3", currentDial());
        JLWatchFaceManager.switch2PicDial();
        assertEquals("/WATCH4", currentDial());
        manager().setServiceDial();
        assertEquals("/WATCH3", currentDial());
        manager().setPicDial();
        assertEquals("/WATCH4", currentDial());
        // setDial takes a path as the watch names it, with a leading slash.
        manager().setDial("/WATCH2");
        assertEquals("/WATCH2", currentDial());
    }

    @Test
    public void aPictureDialIsUploadedThumbnailFirstAndEnabled() throws Exception {
        listDials();
        File big = tmp.newFile("big.png");
        File small = tmp.newFile("small.png");
        Files.write(big.toPath(), new byte[]{1, 2, 3});
        Files.write(small.toPath(), new byte[]{4});

        // Expected order: start, progress 0 and 50 for the thumbnail and its completion, then 50
        // and 100 for the big picture, its completion and the overall completion. The thumbnail
        // lands in bgp_w000, the big picture in bgp_w001, and the picture dial then becomes
        // current.
        manager().startTransferPicDial(big.getPath(), small.getPath(), transferListener);
        idle();

        assertEquals(List.of("transferStart", "0", "50", "scaleDone", "50", "100", "bigDone", "done"), events);
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(new File(watchDir, "bgp_w000").toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(watchDir, "bgp_w001").toPath()));
        assertEquals("/WATCH4", currentDial());
    }

    @Test
    public void aWatchThatRejectsThePictureDialReportsATransferError() throws Exception {
        listDials();
        // With WATCH4 gone the watch has no picture dial; the test expects error code 4 as the
        // only event and nothing written to bgp_w000.
        new File(watchDir, "WATCH4").delete();
        File pic = tmp.newFile("pic.png");

        manager().setPictureDial(pic.getPath(), transferListener);
        idle();

        assertEquals(List.of("error 4"), events);
        assertFalse(new File(watchDir, "bgp_w000").exists());
    }

    @Test
    public void setPictureDialUploadsTheOnePictureAndAMissingPictureStartsNothing() throws Exception {
        listDials();
        File pic = tmp.newFile("pic.png");
        Files.write(pic.toPath(), new byte[]{7, 8});

        // A path that does not exist produces no callbacks at all, not even an error.
        manager().setPictureDial(new File(tmp.getRoot(), "none.png").getPath(), transferListener);
        idle();
        assertEquals(List.of(), events);

        // With one picture, the same bytes serve as both thumbnail and big picture.
        manager().setPictureDial(pic.getPath(), transferListener);
        idle();
        assertEquals("done", events.get(events.size() - 1));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(new File(watchDir, "bgp_w000").toPath()));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(new File(watchDir, "bgp_w001").toPath()));
    }

    @Test
    public void initWatchServiceDialsRescansAndReleaseStartsAgain() throws Exception {
        listDials();
        List<String> inits = new ArrayList<>();
        manager().initListener = new JLWatchFaceManager.OnJLWatchFileSystemInitListener() {
            @Override
            public void onSuccess() {
                inits.add("success");
            }

            @Override
            public void onAuthPass() {
            }

            @Override
            public void onFailed(BaseError baseError) {
                inits.add("failed");
            }
        };
        // Added after the first listing, so only a rescan can see it.
        dial("WATCH5", JLWatchFaceManager.SERVICE_DIAL);
        manager().initWatchServiceDials();
        idle();
        // The rescan reports through initListener, not the dial listener, and the server list now
        // holds both service dials in name order.
        assertEquals(List.of("success"), inits);
        assertEquals("[WATCH3, WATCH5]", names(manager().getServerFatFiles()));

        // release clears the init flag and the cached lists, and a rescan after it reports failure
        // rather than starting the file system again.
        manager().release();
        assertFalse(JLWatchFaceManager.isJLFileSystemInit);
        assertEquals(0, manager().getSystemFatFileSize());
        manager().initWatchServiceDials();
        assertEquals(List.of("success", "failed"), inits);

        events.clear();
        // No challenge is answered here, so the listing is expected to succeed on the
        // authentication passed in listDials, and it now includes WATCH5.
        manager().checkJLSDKAndInit(dialListener);
        idle();
        assertEquals(List.of("start", "success [WATCH1, WATCH2] [WATCH3, WATCH5] WATCH4", "complete"), events);
    }
}
