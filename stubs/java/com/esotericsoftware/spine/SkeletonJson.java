// Stand-in for the Spine runtime (com.esotericsoftware.spine): reader of skeleton data files; written from this project's callers.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.attachments.AttachmentLoader;

/**
 * Reads a skeleton data file (JSON): "bones" [{name, parent, length, x, y, rotation, scaleX,
 * scaleY, inheritScale, inheritRotation}], "slots" [{name, bone, attachment}], "skins" {SKIN:
 * {SLOT: {KEY: {type, name, x, y, rotation, scaleX, scaleY, width, height}}}} (region attachments;
 * other types are left out), "events" {NAME: {int, float, string}}, "animations" {NAME: {"bones":
 * {BONE: {"rotate": [{time, angle}], "translate": [{time, x, y}], "scale": [{time, x, y}]}},
 * "slots": {SLOT: {"attachment": [{time, name}]}}, "events": [{time, name, int, float, string}]}};
 * a key's "curve": "stepped" holds its value until the next key, otherwise values change
 * linearly. Regions come from the atlas (named by the attachment's "name", else its key) or from
 * the loader. Lengths and positions are multiplied by the scale.
 */
public class SkeletonJson {
    private final AttachmentLoader loader;
    private float scale = 1;

    public SkeletonJson(final TextureAtlas atlas) {
        this.loader = new AttachmentLoader() {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                TextureRegion region = atlas.findRegion(path);
                if (region == null) throw new GdxRuntimeException("Region not found in atlas: " + path + " (attachment " + name + ")");
                return new RegionAttachment(name, region);
            }
        };
    }

    public SkeletonJson(AttachmentLoader loader) {
        this.loader = loader;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        try {
            return read(file.nameWithoutExtension(), new JsonReader().parse(file));
        } catch (RuntimeException ex) {
            throw new GdxRuntimeException("Error reading skeleton file: " + file, ex);
        }
    }

    /**
     * Only bones, slots, skins, events and animations are read here; the real Spine reader also
     * reads constraint sections such as IK, which this stub ignores, so such entries in a file
     * have no effect.
     */
    private SkeletonData read(String name, JsonValue root) {
        SkeletonData data = new SkeletonData(name);
        for (JsonValue map = child(root, "bones"); map != null; map = map.next) {
            String parentName = map.getString("parent", null);
            BoneData parent = null;
            if (parentName != null) {
                parent = data.findBone(parentName);
                if (parent == null) throw new GdxRuntimeException("Parent bone not found: " + parentName);
            }
            BoneData bone = new BoneData(map.getString("name"), parent);
            bone.length = map.getFloat("length", 0) * scale;
            bone.x = map.getFloat("x", 0) * scale;
            bone.y = map.getFloat("y", 0) * scale;
            bone.rotation = map.getFloat("rotation", 0);
            bone.scaleX = map.getFloat("scaleX", 1);
            bone.scaleY = map.getFloat("scaleY", 1);
            bone.inheritScale = map.getBoolean("inheritScale", true);
            bone.inheritRotation = map.getBoolean("inheritRotation", true);
            data.bones.add(bone);
        }
        for (JsonValue map = child(root, "slots"); map != null; map = map.next) {
            String boneName = map.getString("bone");
            BoneData bone = data.findBone(boneName);
            if (bone == null) throw new GdxRuntimeException("Slot bone not found: " + boneName);
            SlotData slot = new SlotData(map.getString("name"), bone);
            slot.attachmentName = map.getString("attachment", null);
            data.slots.add(slot);
        }
        for (JsonValue skinMap = child(root, "skins"); skinMap != null; skinMap = skinMap.next) {
            Skin skin = new Skin(skinMap.name());
            for (JsonValue slotMap = skinMap.child(); slotMap != null; slotMap = slotMap.next) {
                int slotIndex = slotIndex(data, slotMap.name());
                for (JsonValue map = slotMap.child(); map != null; map = map.next) {
                    // Attachments of any type other than region, such as mesh or bounding box, are
                    // skipped here, whereas the real Spine reader builds them through its
                    // attachment loader.
                    if (!"region".equals(map.getString("type", "region"))) continue;
                    String key = map.name();
                    RegionAttachment region = loader.newRegionAttachment(skin, key, map.getString("name", key));
                    if (region == null) continue;
                    region.x = map.getFloat("x", 0) * scale;
                    region.y = map.getFloat("y", 0) * scale;
                    region.rotation = map.getFloat("rotation", 0);
                    region.scaleX = map.getFloat("scaleX", 1);
                    region.scaleY = map.getFloat("scaleY", 1);
                    TextureRegion texture = region.getRegion();
                    region.width = map.getFloat("width", texture == null ? 0 : width(texture)) * scale;
                    region.height = map.getFloat("height", texture == null ? 0 : height(texture)) * scale;
                    skin.addAttachment(slotIndex, key, region);
                }
            }
            data.skins.add(skin);
            if (skin.name.equals("default")) data.defaultSkin = skin;
        }
        for (JsonValue map = child(root, "events"); map != null; map = map.next) {
            EventData event = new EventData(map.name());
            event.intValue = map.getInt("int", 0);
            event.floatValue = map.getFloat("float", 0);
            event.stringValue = map.getString("string", null);
            data.events.add(event);
        }
        for (JsonValue map = child(root, "animations"); map != null; map = map.next) {
            data.animations.add(readAnimation(map.name(), map, data));
        }
        return data;
    }

    private Animation readAnimation(String name, JsonValue map, SkeletonData data) {
        Array<Animation.Keys> keys = new Array<Animation.Keys>();
        float duration = 0;
        for (JsonValue boneMap = child(map, "bones"); boneMap != null; boneMap = boneMap.next) {
            int bone = data.bones.indexOf(data.findBone(boneMap.name()), true);
            if (bone < 0) throw new GdxRuntimeException("Animation " + name + ": bone not found: " + boneMap.name());
            for (JsonValue line = boneMap.child(); line != null; line = line.next) {
                int count = line.size;
                float[] times = new float[count], xs = new float[count], ys = new float[count];
                boolean[] stepped = new boolean[count];
                int n = 0;
                for (JsonValue key = line.child(); key != null; key = key.next, n++) {
                    times[n] = key.getFloat("time", 0);
                    JsonValue curve = key.get("curve");
                    // Only "stepped" is recognised. A Bezier curve given as an array of control
                    // points is treated as linear here, while the real runtime eases between the
                    // keys along that curve.
                    stepped[n] = curve != null && curve.isString() && "stepped".equals(curve.asString());
                    if (line.name().equals("rotate")) {
                        xs[n] = key.getFloat("angle", 0);
                    } else if (line.name().equals("translate")) {
                        xs[n] = key.getFloat("x", 0) * scale;
                        ys[n] = key.getFloat("y", 0) * scale;
                    } else {
                        xs[n] = key.getFloat("x", 1);
                        ys[n] = key.getFloat("y", 1);
                    }
                }
                if (count == 0) continue;
                duration = Math.max(duration, times[count - 1]);
                if (line.name().equals("rotate")) {
                    keys.add(new Animation.RotateKeys(bone, times, stepped, xs));
                } else if (line.name().equals("translate")) {
                    keys.add(new Animation.TranslateKeys(bone, times, stepped, xs, ys));
                } else if (line.name().equals("scale")) {
                    keys.add(new Animation.ScaleKeys(bone, times, stepped, xs, ys));
                } else {
                    throw new GdxRuntimeException("Animation " + name + ": unknown bone keys: " + line.name());
                }
            }
        }
        for (JsonValue slotMap = child(map, "slots"); slotMap != null; slotMap = slotMap.next) {
            int slot = slotIndex(data, slotMap.name());
            for (JsonValue line = slotMap.child(); line != null; line = line.next) {
                // Slot lines other than "attachment" are skipped, so colour keys in a file are
                // ignored here, unlike the real reader, which turns them into colour timelines.
                if (!line.name().equals("attachment")) continue;
                int count = line.size;
                if (count == 0) continue;
                float[] times = new float[count];
                String[] names = new String[count];
                int n = 0;
                for (JsonValue key = line.child(); key != null; key = key.next, n++) {
                    times[n] = key.getFloat("time", 0);
                    JsonValue value = key.get("name");
                    names[n] = value == null || value.isNull() ? null : value.asString();
                }
                duration = Math.max(duration, times[count - 1]);
                keys.add(new Animation.AttachmentKeys(slot, times, names));
            }
        }
        JsonValue eventsMap = map.get("events");
        int eventCount = eventsMap == null ? 0 : eventsMap.size;
        float[] eventTimes = new float[eventCount];
        Event[] events = new Event[eventCount];
        int n = 0;
        for (JsonValue key = eventsMap == null ? null : eventsMap.child(); key != null; key = key.next, n++) {
            String eventName = key.getString("name");
            EventData eventData = data.findEvent(eventName);
            if (eventData == null) throw new GdxRuntimeException("Animation " + name + ": event not found: " + eventName);
            Event event = new Event(eventData);
            event.intValue = key.getInt("int", eventData.intValue);
            event.floatValue = key.getFloat("float", eventData.floatValue);
            event.stringValue = key.getString("string", eventData.stringValue);
            eventTimes[n] = key.getFloat("time", 0);
            events[n] = event;
        }
        // events in time order
        for (int a = 1; a < eventCount; a++) {
            for (int z = a; z > 0 && eventTimes[z - 1] > eventTimes[z]; z--) {
                float time = eventTimes[z];
                eventTimes[z] = eventTimes[z - 1];
                eventTimes[z - 1] = time;
                Event event = events[z];
                events[z] = events[z - 1];
                events[z - 1] = event;
            }
        }
        if (eventCount > 0) duration = Math.max(duration, eventTimes[eventCount - 1]);
        return new Animation(name, keys, eventTimes, events, duration);
    }

    private static JsonValue child(JsonValue map, String name) {
        JsonValue value = map.get(name);
        return value == null ? null : value.child();
    }

    private static int slotIndex(SkeletonData data, String name) {
        int index = data.findSlotIndex(name);
        if (index < 0) throw new GdxRuntimeException("Slot not found: " + name);
        return index;
    }

    private static float width(TextureRegion region) {
        if (region instanceof TextureAtlas.AtlasRegion) return ((TextureAtlas.AtlasRegion) region).originalWidth;
        return region.getRegionWidth();
    }

    private static float height(TextureRegion region) {
        if (region instanceof TextureAtlas.AtlasRegion) return ((TextureAtlas.AtlasRegion) region).originalHeight;
        return region.getRegionHeight();
    }
}
