/*
 * Turns a scene JSON document into a WorldData tree. The static load reads an internal file with
 * libGDX's JsonReader and hands the root to loadWorld, which walks the body, image, joint and
 * object arrays in that order and sends each entry to its own loader. loadBody calls loadFixture
 * per fixture, which builds a circle, polygon or chain through loadShape, and every level reads
 * its customProperties through loadProperties. All vector reads go through one scratchVector per
 * loader, so each result is copied into its target before the next vector is read. Most keys fall
 * back to defaults, but lookups without a default throw when the key is absent.
 */
package com.lorlario.mvvdgr.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class JsonLoader {

    /**
     * Reused by every loadVec2 call on this instance; a returned vector holds its values only
     * until the next vector is read.
     */
    final Vector2 scratchVector = new Vector2();

    public JsonLoader(){
    }

    /**
     * Loads a RUBE scene from an internal JSON resource.
     *
     * @param filePath The JSON resource
     * @return A WorldData object holding the parsed bodies, images, joints, objects and properties.
     **/
    public static WorldData load (String filePath){
        JsonReader reader = new JsonReader();
        // Gdx.files is set by a running libGDX backend, so load needs the application to be
        // started.
        JsonValue root = reader.parse(Gdx.files.internal(filePath));
        // A fresh loader per call, so separate loads never share a scratch vector.
        JsonLoader helper = new JsonLoader();
        return helper.loadWorld(root);
    }


    public BodyData loadBody (JsonValue jsonBody) {
        BodyData bd = new BodyData();

        bd.name = jsonBody.getString("name", "");
        bd.path = jsonBody.getString("path", "");

        // type stays the raw integer from the JSON, 0 when absent.
        bd.type = jsonBody.getInt("type", 0);
        bd.gravityScale = jsonBody.getFloat("gravityScale", 1.0f);
        bd.awake = jsonBody.getBoolean("awake", false);
        bd.bullet = jsonBody.getBoolean("bullet", false);
        bd.fixedRotation = jsonBody.getBoolean("fixedRotation", false);

        // The JSON key is massData-I, with a hyphen; when absent it defaults to 0.1.
        bd.massDataI = jsonBody.getFloat("massData-I", 0.1f);
        bd.angle = jsonBody.getFloat("angle", 0);
        bd.angularDamping = jsonBody.getFloat("angularDamping", 0f);
        bd.angularVelocity = jsonBody.getFloat("angularVelocity", 0f);
        bd.linearDamping = jsonBody.getFloat("linearDamping", 0f);

        // Copied with set because temp is the scratch vector, which the position read just below
        // overwrites.
        Vector2 temp = tryLoadVec2(jsonBody, "linearVelocity");
        if(temp != null){
            bd.linearVelocity.set(temp);
        }

        temp = tryLoadVec2(jsonBody, "position");
        if(temp != null){
            bd.position.set(temp);
        }

        // getChild gives the first element of the named array and next walks its siblings, so
        // fixtures keep JSON order; a body without a fixture array gets none.
        JsonValue child = jsonBody.getChild("fixture");
        while (child != null) {
            bd.appendFixture(this.loadFixture(child));
            child = child.next;
        }

        // Stays null when the body has no customProperties.
        bd.properties = this.loadProperties(jsonBody.get("customProperties"));

        return bd;
    }


    public ShapeData.Chain loadChain (JsonValue jsonChain) {
        ShapeData.Chain cData = new ShapeData.Chain();
        // x and y are parallel arrays; without a vertices entry both stay null.
        JsonValue vertex = jsonChain.get("vertices");

        if (vertex != null) {
            cData.vertices_x = JsonUtil.asFloatArray(vertex.get("x"));
            cData.vertices_y = JsonUtil.asFloatArray(vertex.get("y"));
        }

        // A neighbour vertex is read only when its has-flag is true; otherwise it stays null and
        // hasNextVertex or hasPrevVertex reports false.
        if (jsonChain.getBoolean("hasNextVertex", false)) {
            Vector2 v = this.loadVec2(jsonChain.get("nextVertex"));
            cData.setNextVertex(v);
        }

        if (jsonChain.getBoolean("hasPrevVertex", false)) {
            Vector2 v = this.loadVec2(jsonChain.get("prevVertex"));
            cData.setPrevVertex(v);
        }

        return cData;
    }


    public ShapeData.Circle loadCircle (JsonValue jsonCircle) {
        ShapeData.Circle cData = new ShapeData.Circle();
        // radius has no default, so a circle without it throws; a missing center leaves the
        // Circle's own vector at the origin.
        cData.radius = jsonCircle.getFloat("radius");
        Vector2 centerCirc = this.tryLoadVec2(jsonCircle, "center");
        if(centerCirc != null){
            cData.center.set(centerCirc);
        }
        return cData;
    }



    public FixtureData loadFixture(JsonValue jsonFixture) {
        FixtureData data = new FixtureData();
        data.name = jsonFixture.getString("name");
        data.density = jsonFixture.getFloat("density", 0.0f);
        data.friction = jsonFixture.getFloat("friction", 0.0f);
        data.restitution = jsonFixture.getFloat("restitution", 0.0f);
        // The ints are narrowed to short, keeping the low 16 bits; the mask default -1 keeps all
        // 16 bits set, and category defaults to 1.
        data.filter_categoryBits = (short) jsonFixture.getInt("filter-categoryBits", 1);
        data.filter_maskBits = (short) jsonFixture.getInt("filter-maskBits", -1);
        data.filter_groupIndex = (short) jsonFixture.getInt("filter-groupIndex", 0);
        data.sensor = jsonFixture.getBoolean("sensor", false);

        // loadShape throws when the fixture holds none of circle, polygon or chain, which aborts
        // the whole load.
        data.shapeData = this.loadShape(jsonFixture);
        data.properties = this.loadProperties(jsonFixture.get("customProperties"));

        return data;
    }



    public ImageData loadImageData(JsonValue jsonImage){
        ImageData imgData = new ImageData();

        // name, file and body have no defaults, so an image missing any of them throws.
        imgData.name = jsonImage.getString("name");
        imgData.file = jsonImage.getString("file");

        imgData.opacity = jsonImage.getFloat("opacity", 1.0f);
        imgData.scale = jsonImage.getFloat("scale", 1.0f);
        imgData.angle = jsonImage.getFloat("angle", 0.0f);

        imgData.bodyIndex = jsonImage.getInt("body");



        // The JSON key flip feeds flipX only.
        imgData.flipX = jsonImage.getBoolean("flip", false);

        // The image needs a center entry; its x and y are copied out at once because the returned
        // vector is the scratch vector.
        Vector2 center = this.loadVec2(jsonImage.get("center"));
        imgData.centerX = center.x;
        imgData.centerY = center.y;

        JsonValue jsonCorner = jsonImage.get("corners");
        if(jsonCorner != null) {
            imgData.cornerX = JsonUtil.asFloatArray(jsonCorner.get("x"));
            imgData.cornerY = JsonUtil.asFloatArray(jsonCorner.get("y"));
        }

        imgData.cacheFileName();

        return imgData;
    }

    public JointData loadJoint(JsonValue jsonJoint){
        JointData jData = new JointData();

        jData.name = jsonJoint.getString("name", "");
        jData.type = jsonJoint.getString("type", "");

        // Both body indices are required and are stored as plain ints, not resolved to bodies
        // here.
        jData.bodyA = jsonJoint.getInt("bodyA");
        jData.bodyB = jsonJoint.getInt("bodyB");

        // Each anchor is copied out of the scratch vector before the next read overwrites it; both
        // anchors are required.
        jData.anchorA.set(loadVec2(jsonJoint.get("anchorA")));
        jData.anchorB.set(loadVec2(jsonJoint.get("anchorB")));

        // Only true flags are stored, so is() returns false both for a false value and for a
        // missing key.
        String bools[] = {"collideConnected", "enableLimit", "enableMotor"};
        for(String key : bools){

            if(jsonJoint.getBoolean(key, false)){
                jData.add(key, true);
            }
        }

        // NaN marks not present: getFloat returns it for missing keys, which are skipped, so only
        // keys in the JSON reach float_map.
        String floats[] = {"jointSpeed", "lowerLimit", "upperLimit", "refAngle", "motorSpeed", "maxMotorForce", "maxMotorTorque", "maxForce", "maxTorque", "length", "maxLength", "dampingRatio", "frequency", "correctionFactor"};
        // Each pair maps an alternate JSON key onto a canonical name; aliases run after the plain
        // keys, so springFrequency 4 overwrites a frequency of 2 read above.
        String aliases[][] = {{"springDampingRatio", "dampingRatio"}, {"springFrequency", "frequency"}};

        for(String key: floats){
            float value = jsonJoint.getFloat(key, Float.NaN);
            if(!Float.isNaN(value)) {
                jData.add(key, value);
            }
        }

        for(String[] s : aliases){
            float value = jsonJoint.getFloat(s[0], Float.NaN);
            if(!Float.isNaN(value)) {
                jData.add(s[1], value);
            }
        }

        Vector2 temp = this.tryLoadVec2(jsonJoint, "localAxisA");
        if(temp != null){
            jData.setLocalAxisA(temp);
        }

        // Properties are set only when present, leaving JointData's null default otherwise.
        Properties p = loadProperties(jsonJoint.get("customProperties"));

        if(p != null){
            jData.setProperties(p);
        }

        return jData;
    }

    public ObjectData loadObjectData(JsonValue jsonObj){
        ObjectData oData = new ObjectData();
        oData.name = jsonObj.getString("name", "");
        oData.scale = jsonObj.getFloat("scale", 1f);

        // position is required for objects and is copied out of the scratch vector.
        Vector2 temp = this.loadVec2(jsonObj.get("position"));
        oData.position.set(temp);

        oData.properties = this.loadProperties(jsonObj.get("customProperties"));
        return oData;
    }


    public ShapeData.Polygon loadPolygon(JsonValue jsonPolygon) {
        ShapeData.Polygon data = new ShapeData.Polygon();
        JsonValue vertex = jsonPolygon.get("vertices");

        if (vertex != null) {
            data.vertices_x = JsonUtil.asFloatArray(vertex.get("x"));
            data.vertices_y = JsonUtil.asFloatArray(vertex.get("y"));
        }

        return data;
    }

    /**
     * Returns null, not an empty Properties, when jsonCompound is null, so an element without
     * customProperties ends up with null properties.
     */
    public Properties loadProperties (JsonValue jsonCompound) {
        Properties properties = null;
        if (jsonCompound != null) {
            properties = new Properties();
            JsonValue jsonCustProp = jsonCompound.child();
            while (jsonCustProp != null) {
                // The value key is tried in the order string, int, float, bool, vec2 and the first
                // present one wins, e.g. {name:"hp", int:3} stores Integer 3.
                String name = jsonCustProp.getString("name");
                JsonValue value;
                if ((value = jsonCustProp.get("string")) != null) {
                    properties.put(name, value.asString());
                } else if ((value = jsonCustProp.get("int")) != null) {
                    properties.put(name, value.asInt());
                } else if ((value = jsonCustProp.get("float")) != null) {
                    properties.put(name, value.asFloat());
                } else if ((value = jsonCustProp.get("bool")) != null) {
                    properties.put(name, value.asBoolean());
                } else if ((value = jsonCustProp.get("vec2")) != null) {
                    // Properties.put stores a copy, so the scratch vector can be reused
                    // afterwards.
                    Vector2 color = loadVec2(value);
                    properties.put(name, color);
                } else {
                    value = jsonCustProp.get("int");
                    System.out.println("bla ...");
                }
                jsonCustProp = jsonCustProp.next;
            }
        }

        return properties;
    }


    /**
     * Checked in the order circle, polygon, chain; if a fixture held several, the first in that
     * order is used.
     */
    public ShapeData loadShape(JsonValue jsonFixture){

        JsonValue jShape = jsonFixture.get("circle");

        if (jShape != null) {
            return loadCircle(jShape);
        }

        jShape = jsonFixture.get("polygon");

        if (jShape != null) {
            return loadPolygon(jShape);
        }

        jShape = jsonFixture.get("chain");
        if (jShape != null) {
            return loadChain(jShape);
        }

        throw new IllegalArgumentException("unknown fixture shape");
    }



    /**
     * Loads a JSON value as a Vector2.
     *
     * @param jsonVector The JSON Vector2 object to load from.
     * @return The shared scratch vector holding the parsed values. x and y are set to 0 if not
     *     found in the JSON data.
     */
    public Vector2 loadVec2 (JsonValue jsonVector) {
        scratchVector.x = jsonVector.getFloat("x", 0);
        scratchVector.y = jsonVector.getFloat("y", 0);
        return scratchVector;
    }


    public WorldData loadWorld (JsonValue jsonWorld) {
        WorldData sd = new WorldData();

        // Gravity
        Vector2 temp = tryLoadVec2(jsonWorld, "gravity");
        if(temp != null) {
            sd.gravity.set(temp);
        }

        // Absent flags default to false and iteration counts to 1.
        sd.allowSleep = jsonWorld.getBoolean("allowSleep", false);
        sd.autoClearForces = jsonWorld.getBoolean("autoClearForces", false);
        sd.positionIterations  = jsonWorld.getInt("positionIterations", 1);
        sd.velocityIterations  = jsonWorld.getInt("velocityIterations", 1);

        // Bodies are appended in JSON order, so a body's place in getBodyList matches its order in
        // the file.
        JsonValue child = jsonWorld.getChild("body");
        while (child != null) {
            sd.appendBody(this.loadBody(child));
            child = child.next;
        }

        child = jsonWorld.getChild("image");
        while (child != null) {
            sd.appendImage(this.loadImageData(child));
            child = child.next;
        }

        child = jsonWorld.getChild("joint");
        while (child != null) {
            sd.appendJoint(this.loadJoint(child));
            child = child.next;
        }

        child = jsonWorld.getChild("object");
        while (child != null) {
            sd.appendObject(this.loadObjectData(child));
            child = child.next;
        }

        // World properties may be null.
        sd.setProperties(this.loadProperties(jsonWorld.get("customProperties")));

        return sd;

    }




    /**
     * Returns null when the key is absent so callers keep their defaults; otherwise it returns the
     * scratch vector, which the caller must copy.
     */
    public Vector2 tryLoadVec2 (JsonValue jsonVector, String name) {
        JsonValue item = jsonVector.get(name);
        if(item == null){
            return null;
        }else{
            return this.loadVec2(item);
        }

    }

}
