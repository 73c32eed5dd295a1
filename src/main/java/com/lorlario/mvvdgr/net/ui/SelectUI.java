/*
 * Level-select overlay with back, shop and fight buttons, a coin counter and a row of six prop
 * buttons. Each PropActor carries a tag from 10 to 15: tag minus 10 is its slot, and
 * index_to_buf_id turns the slot into a buff id, which is also the key for its stock count in
 * Settings. cache_available_props(String) turns a string of letter codes into the list of offered
 * props. applyPropLV marks each prop active or inactive from that list and its stock, and
 * click_prop toggles the selection of at most three props. init must run before addProps and
 * setup, which read its atlas, and addProps must run before props are clicked or applied.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.TexStringActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.ui.button.MyBaseButton;
import com.lorlario.mvvdgr.ui.button.MyScaleButton;

@Deprecated
public class SelectUI extends UI {
    public static final int BTN_BACK = 1;
    public static final int BTN_SHOP = 2;
    public static final int BTN_FIGHT = 3;
    public static final int TAG_BTN_0 = 10;
    public static final int TAG_BTN_1 = 11;
    public static final int TAG_BTN_2 = 12;
    public static final int TAG_BTN_3 = 13;
    public static final int TAG_BTN_4 = 14;
    public static final int TAG_BTN_5 = 15;
    public static final int MAX_PROP_AVAILABLE_SLOT = 3;

    /**
     * Prop button that draws its icon, a state overlay and its stock count; state holds one of the
     * STATE_ constants.
     */
    public class PropActor extends MyBaseButton {
        int number;
        final int tag;

        public PropActor(int tag) {
            super();
            this.tag = tag;
        }

        private PropActor setState(int state) {
            this.state = state;
            return this;
        }

        public void changeState(int sate) {
            state = sate;
        }

        @Override
        public void drawMe(SpriteBatch batch, float parentAlpha) {
            if (region == null) return;

            float w = getWidth();

            float h = getHeight();
            float anchorX = getAnchorX();
            float anchorY = getAnchorY();
            float originX = w * anchorX;
            float originY = h * anchorY;
            // Moves from the anchor point to the lower-left corner, e.g. a 60x60 actor anchored at
            // 0.5 and placed at (100, 200) is drawn from (70, 170).
            float x = getX() - originX;
            float y = getY() - originY;
            batch.draw(region, x, y, getOriginX(), getOriginY(), w, h, getScaleX(), getScaleY(), getRotation());

            if (state == STATE_INACTIVE) {
                batch.draw(
                        mask, x, y,
                        getOriginX(), getOriginY(),
                        w, h, getScaleX(), getScaleY(), getRotation()
                );
            } else if (state == STATE_SELECTED) {
                // The check mark uses its own pixel size but the icon's anchor point, and it
                // rotates about its own centre.
                w = check.getRegionWidth(); h = check.getRegionHeight();
                originX = w * anchorX;
                originY = h * anchorY;
                x = getX() - originX;
                y = getY() - originY;
                batch.draw(
                        check, x, y, w / 2f, h / 2f
                        , w, h, getScaleX(), getScaleY(), getRotation()
                );
            }

            // draw num
            float ox = getX();
            float oy = getY();
            int off_x = 30;
            int off_y = -35;

            // Centres the count background 30 right of and 35 below the actor's position, e.g. a
            // 40x20 box for an actor at (100, 200) gets its corner at (110, 155).
            x = (ox + off_x) - valueBG.getRegionWidth() / 2f;
            y = (oy + off_y) - valueBG.getRegionHeight() / 2f;
            batch.draw(valueBG, x, y);

            // One TexStringActor is shared by all props, so each draw loads this prop's digits and
            // position just before drawing.
            textureStringActor.setString(sb);
            textureStringActor.setPosition(ox + off_x, oy + off_y);
            textureStringActor.draw(batch, parentAlpha);
        }

        public int id() {
            // Tag to slot, then slot to buff id, e.g. tag 13 gives slot 3 and buff id 1.
            return index_to_buf_id[tag - TAG_BTN_0];
        }

        public PropActor setNumber(int number) {
            this.number = number;
            // Clears the reused builder so the new digits replace the old ones.
            sb.setLength(0);
            sb.append(number);

            return this;
        }

        int state = STATE_ACTIVE;

        final com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
    }

    SelectLevelScreen screen;
    TextureAtlas textureAtlas;
    TextureString textureString;
    /**
     * Shared digit renderer used by every PropActor's drawMe.
     */
    TexStringActor textureStringActor;
    TextureRegion check;
    TextureRegion mask;
    TextureRegion valueBG;
    public static TexStringActor addCoinValue(Group group, long coin_value) {
        TextureAtlas textureAtlas = Utils.load_get("shop.atlas");
        // Places a coin counter at (700, 440) from the shop atlas and shows the value with
        // thousands separators.
        TexStringActor coinValue = Helper.addCoinValue(group, textureAtlas, 700, 440);
        coinValue.setString(Helper.formatNumberThousandSeparator(coin_value));
        return coinValue;
    }
    TexStringActor coinValue;
    PropActor[] props;

    /**
     * Slot-to-buff-id table. It holds each id from 0 to 5 exactly once, so buf_id_to_index is its
     * inverse; e.g. id 1 sits at slot 3.
     */
    final static int[] index_to_buf_id = new int[] {
            0,
            2,
            3,
            1,
            4,
            5
    };

    /**
     * Linear search of the table; an id that is not in it throws.
     */
    private static int buf_id_to_index(int buf_id) {
        final int len = index_to_buf_id.length;
        for (int i = 0; i < len; i++) {
            if (index_to_buf_id[i] == buf_id)
                return i;
        }
        throw new IllegalArgumentException("invalid buf id = " + buf_id);
    }

    /**
     * Maps a letter code to a buff id, case-sensitively; e.g. 'A' gives id 3, which sits at slot
     * 2. Any other character throws.
     */
    public static int bufCharToId(char buf_code) {
        switch (buf_code) {
            case 'A' : return 3;
            case 'B' : return 0;
            case 'C' : return 1;
            case 'D' : return 5;
            case 'E' : return 2;
            case 'F' : return 4;
            default:
                throw new IllegalArgumentException("bad buf code = " + buf_code);
        }
    }

    public static int[] to_buf_id_list(Array<PropActor> arr) {
        final int len = arr.size;
        // Returns null rather than an empty array when nothing is selected; otherwise the ids
        // follow the list order.
        if (len == 0) return null;

        int[] buf_list = new int[len];
        for (int i = 0; i < len; i++) {
            buf_list[i] = arr.get(i).id();
        }
        return buf_list;
    }
    /**
     * Props in the order they were selected, at most MAX_PROP_AVAILABLE_SLOT of them.
     */
    Array<PropActor> selected_props = new Array<>();
    /**
     * Props the current level offers, filled by cache_available_props.
     */
    Array<PropActor> available_props = new Array<>();

    public SelectUI(SelectLevelScreen screen, int layer) {
        super(layer);
        this.screen = screen;
        init();
    }

    public void addProps() {
        check = textureAtlas.findRegion("bufCheck");
        mask = textureAtlas.findRegion("bufMask");
        valueBG = textureAtlas.findRegion("box1");

        props = new PropActor[index_to_buf_id.length];

        final int len = props.length;
        for (int i = 0; i < len; i++) {
            PropActor prop = initProp(i);
            props[i] = prop;
        }

        addRow(60, 96, 135, props);
    }

    private final static int STATE_INACTIVE = 2;
    private final static int STATE_ACTIVE = 1;
    private final static int STATE_SELECTED = 3;

    public void applyPropLV(int target_lv) {
        // The loop below rewrites every prop's state, so no check mark outlives the cleared
        // selection.
        selected_props.clear();
        cache_available_props(target_lv);

        for (PropActor prop : props) {
            // Compares by identity, because the list holds the same actor objects as props.
            final boolean act = available_props.contains(prop, true);
            // A prop that is offered but out of stock is still marked inactive.
            if (act && settings.getBufNumber(prop.id()) > 0) {
                prop.changeState(STATE_ACTIVE);
            } else {
                prop.changeState(STATE_INACTIVE);
            }
        }
    }

    public void cache_available_props(int target_lv) {
    }

    public void cache_available_props(String buf_list) {
        // Cleared first so that each call replaces the list; a null string leaves no prop offered.
        available_props.clear();

        if (buf_list != null) {
            System.out.printf("buf list = '%s'\n", buf_list);
            final int len = buf_list.length();
            for (int i = 0; i < len; i++) {
                char buf_code = buf_list.charAt(i);
                // An unknown letter throws partway through, leaving the earlier letters already
                // added; a repeated letter adds the same actor twice.
                int buf_id = bufCharToId(buf_code);

                PropActor actor = props[buf_id_to_index(buf_id)];
                available_props.add(actor);
            }
        }
    }

    public boolean isPropAvailable(String id) {
        return false;
    }

    public void click_prop(PropActor prop) {
        if (prop.state == STATE_INACTIVE) return;

        if (prop.state == STATE_SELECTED) {
            prop.changeState(STATE_ACTIVE);
            selected_props.removeValue(prop, true);
        } else {
            // The selection is full at three: with three props chosen, a fourth click does
            // nothing.
            if (selected_props.size + 1 <= MAX_PROP_AVAILABLE_SLOT) {
                prop.changeState(STATE_SELECTED);
                selected_props.add(prop);
            }
        }
    }

    public int getPropNumber(int id) {
        return settings.getBufNumber(id);
    }

    public void init() {
        settings = PlatformDC.get().getSettings();
        TextureAtlas textureAtlas = Utils.load_get("lv.atlas");
        this.textureAtlas = textureAtlas;

        TextureString textureString = new TextureString();
        // Registers glyphs '0' to '9' from regions prop0 to prop9, so counts render in the atlas's
        // digit art.
        for (int i = 0; i <= 9; i++) {
            char code = (char) ('0' + i);
            textureString.add(code, textureAtlas.findRegion("prop" + code));
        }

        this.textureString = textureString;
        textureStringActor = new TexStringActor(textureString);
    }

    public PropActor initProp(int i) {
        int id = index_to_buf_id[i];
        int number = getPropNumber(id);
        // Tag TAG_BTN_0 + i lets on_click recover the slot, and the region name is built from the
        // buff id.
        return this.makeProp("buf" + Const.buf_id_to_name(id), TAG_BTN_0 + i, number);
    }

    public PropActor makeProp(String name, int tag, int number) {
        PropActor prop = new PropActor(tag);
        prop.setClicker(getClicker(), tag);
        prop.setTextureRegion(this.textureAtlas.findRegion(name));
        prop.setNumber(number);
        return prop;
    }

    Settings settings;

    @Override
    public void on_click(MyBaseButton btn, int tag) {
        switch (tag) {
            case BTN_BACK : {
                screen.onBack();
                break;
            }

            case BTN_FIGHT: {
                on_fight();
                break;
            }

            case BTN_SHOP : {
                com.lorlario.mvvdgr.ShopScreen.pushShop(new ShopScreen(Utils.getBaseGame()).setup(false));
                break;
            }

            case TAG_BTN_0 : case TAG_BTN_1 : case TAG_BTN_2 :
            case TAG_BTN_3 : case TAG_BTN_4 : case TAG_BTN_5 :
            {
                // Turns the tag back into a slot, e.g. tag 12 gives props[2].
                int i = tag - TAG_BTN_0;
                click_prop(props[i]);
                break;
            }
        }
    }

    public void on_fight() {
        getStage().addActor(new PrepareLvUI().setup(glv()));
    }

    public void on_select_lv(int buffered_selected_lv) {
        if (glv() != buffered_selected_lv) {
            glv = buffered_selected_lv;
        }
    }

    public void setup() {
        // Lays out the 800x480 screen with the back and shop buttons in the top corners, the coin
        // counter beside the shop button and the fight button at x 700.
        MyScaleButton btn = makeButton1(MyScaleButton.class, textureAtlas, "btnBack", BTN_BACK);
        btn.setScaleFactor(1.1f).setSoundID(4);
        add(btn, 50, 440);

        btn = makeButton1(MyScaleButton.class, textureAtlas, "btnShop", BTN_SHOP);
        btn.setScaleFactor(1.1f).setSoundID(4);
        add(btn, 750, 440);

        this.coinValue = addCoinValue(this, settings.getCoin());

        btn = makeButton1(MyScaleButton.class, textureAtlas, "btnFight", BTN_FIGHT);
        btn.setScaleFactor(1.1f);
        add(btn, 700, btn.getHeight()/2);
    }
}
