/*
 * Builds a two-bone skeleton from inline JSON, drives it through SkeletonActor.act in fixed steps
 * of 0.125 s, and logs each listener callback and the hook together with the simulated time in
 * now. The final assertion fixes the order and time of start, event, hook, complete and end across
 * jump and the looping idle. Two checks during the run read the arm's rotation to confirm that the
 * pose is applied.
 */
package com.lorlario.mvvdgr.actor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The timing the game waits on, through SkeletonActor.act: "jump" then the queued looping "idle"
 * (TutorialLayer's pattern), an event key, a one-shot hook at 0.95 of "jump", and the pose.
 */
public class SkeletonActorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * jump turns the arm from 0 to 90 over 1 s with a hit event at 0.5; idle turns it from 0 to
     * -30 over 0.5 s; the attachment is a plain box, so no atlas is needed.
     */
    static final String SKELETON = "{\"bones\":[{\"name\":\"root\"},{\"name\":\"arm\",\"parent\":\"root\",\"x\":10}],"
            + "\"slots\":[{\"name\":\"body\",\"bone\":\"arm\",\"attachment\":\"box\"}],"
            + "\"skins\":{\"default\":{\"body\":{\"box\":{\"width\":20,\"height\":10}}}},"
            + "\"events\":{\"hit\":{}},"
            + "\"animations\":{\"jump\":{\"bones\":{\"arm\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}]}},"
            + "\"events\":[{\"time\":0.5,\"name\":\"hit\"}]},"
            + "\"idle\":{\"bones\":{\"arm\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":0.5,\"angle\":-30}]}}}}}";

    float now;
    final List<String> told = new ArrayList<>();

    @Test
    public void queuedAnimationsEventsAndHooksArriveWhenTheirTimeComes() throws Exception {
        File file = dir.newFile("man.json");
        Files.write(file.toPath(), SKELETON.getBytes(StandardCharsets.UTF_8));
        // The loader makes a region attachment with no texture region, which is enough to read the
        // data and pose the bones.
        SkeletonData data = new SkeletonJson((skin, name, path) -> new RegionAttachment(name)).readSkeletonData(new FileHandle(file));
        SkeletonActor actor = new SkeletonActor(data);
        AnimationState state = actor.getAnimationState();
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(int track) {
                told.add(now + " start " + state.getCurrent(track).animation.name);
            }

            @Override
            public void end(int track) {
                told.add(now + " end " + state.getCurrent(track).animation.name);
            }

            @Override
            public void complete(int track, int loops) {
                told.add(now + " complete " + state.getCurrent(track).animation.name + " " + loops);
            }

            @Override
            public void event(int track, Event event) {
                told.add(now + " event " + event.data.name);
            }
        });
        // start jump is logged as 0.0 because setAnimation reports it here, before the loop, while
        // now is still 0.
        state.setAnimation(0, "jump", false);
        // Queued with delay 0, idle starts on the frame where jump completes, so both are logged
        // at 1.0.
        state.addAnimation(0, "idle", true, 0);
        state.hooks.add(new AnimationHook("jump", 0.95f, null) {
            @Override
            public boolean invoke(int track, Object userData) {
                told.add(now + " hook");
                return true;
            }
        });
        for (int frame = 1; frame <= 16; frame++) {
            // Sixteen steps of 0.125 cover 2 s, and these are exact binary fractions, so the
            // equality checks against 0.5 and 1.25 match.
            now = frame * 0.125f;
            actor.act(0.125f);
            float arm = actor.getSkeleton().findBone("arm").rotation;
            // At 0.5, jump is halfway from 0 to 90, giving 45; at 1.25, idle has run 0.25 of its
            // 0.5 s, halfway to -30, giving -15.
            if (now == 0.5f) assertEquals("half of jump", 45, arm, 1e-4);
            if (now == 1.25f) assertEquals("half of idle", -15, arm, 1e-4);
        }
        assertEquals(Arrays.asList("0.0 start jump", "0.5 event hit", "1.0 hook", "1.0 complete jump 1", "1.0 end jump",
                "1.0 start idle", "1.5 complete idle 1", "2.0 complete idle 2"), told);
    }
}
