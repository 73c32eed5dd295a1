/*
 * Tracks one play session's counters (item uses, damage taken, time used, revive and completion
 * flags, combo and kill tallies) and rates them against a list of star conditions. Game code feeds
 * events through updateValue with one of the type constants. build turns a code string into a
 * CalculateStar, which is then added with addStarEvaluator or setStarEvaluator. calculateStars
 * counts the conditions that are met once the run is marked complete, while getCompletePercent and
 * addCheckoutMessage give per-condition progress and label text. Conditions read the counters
 * through the StarEvaluateData passed to them and keep only their fixed limits.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.actor.FontActor;
import com.lorlario.mvvdgr.call.PlatformDC;

public class StarEvaluateData {

	public static final String TAG = "starEvaluator";
	/**
	 * Zeroes every counter and clears both tallies; no_revive starts true and only a USE_REVIVE
	 * event turns it false. The constructor calls this, and field initializers run before a
	 * constructor body, so combo and kills already exist here even though they are declared
	 * further down.
	 */
	private void init() {
		for (int i = 0; i < buf_use_count.length; i++) {
			buf_use_count[i] =0;
		}
		hurt_value = 0;
		complete = false;
		no_revive = true;
		used_time = 0;
		combo.clear();
		kills.clear();
	}
	TextEffect textEffect;
	
	/**
	 * Guard used by build: a false condition becomes an IllegalArgumentException carrying the
	 * message.
	 */
	public static void AssertTrue(boolean condition,String message) {
		if (!condition) throw new IllegalArgumentException(message);
	}
	/**
	 * Met when the total of all item uses is strictly above constraint_number. build passes X-1,
	 * so "B_3" stores 2 and needs at least 3 uses, which is why the label shows
	 * constraint_number+1.
	 */
	public static class UseBufAllB extends UseBufAll{
		@Override
		public String getCheckoutMessage() {
			int x = constraint_number+1;
			if (x==1) {
				return "use item once";
			}else if (x==2) {
				return "use item twice";
			}
			return "use item "+x+" times";
		}
		public UseBufAllB(int constraint_number) {
			super(constraint_number);
			checkBiggerConstraint(this.constraint_number);
		}

		@Override
		public float getCompletePercent(StarEvaluateData data) {
			// With constraint 2, one use gives 1/3, two uses give 2/3 and three give 1.
			return getPercentBigger(getUseNumber(data),constraint_number);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return getUseNumber(data)>constraint_number;
		}
		
	}

	/**
	 * Inverts another condition: it is met exactly when the inner one is not, and its progress is
	 * one minus the inner progress, so 0.25 becomes 0.75. It keeps the default empty label.
	 */
	public static class Not extends  AbstractCalculateRating{
		//实际完成这些才静止条件，将他反过来，就是星级
		CalculateStar inner;

		public Not(CalculateStar inner) {
			this.inner = inner;
		}

		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return 1- inner.getCompletePercent(data);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return !inner.isComplete(data);
		}
	}
	
	/**
	 * Met while one item's use count stays strictly below the limit. The item id is converted to
	 * an array index once in the constructor, and the limit must be at least 1.
	 */
	public static class UseBufL extends  AbstractCalculateRating{
		int buf_index ;
		int constraint_number;
		public UseBufL(int buf_id,int constraint_number) {
			buf_index = Const.buf_id_to_index(buf_id);
			this.constraint_number = constraint_number;
			checkLessConstraint(constraint_number);
		}

		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return getPercentLess(data.buf_use_count[buf_index],constraint_number);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.buf_use_count[buf_index]<constraint_number;
		}
		
	}
	
	/**
	 * Met once one item's use count is strictly above the limit, which must be zero or more; with
	 * 0, a single use is enough.
	 */
	public static class UseBufB extends  AbstractCalculateRating{
		int buf_index ;
		int constraint_number;
		public UseBufB(int buf_id,int constraint_number) {
			buf_index = Const.buf_id_to_index(buf_id);
			this.constraint_number = constraint_number;
			checkBiggerConstraint(this.constraint_number);
		}
		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return getPercentBigger(data.buf_use_count[buf_index], constraint_number);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.buf_use_count[buf_index]>constraint_number;
		}
	}
	/**
	 * Progress toward being strictly above smaller: full once passed, otherwise checked divided by
	 * smaller+1, which is the first count that passes. Example: smaller 4 and checked 2 give 2/5 =
	 * 0.4.
	 */
	public static float getPercentBigger(int checked,int smaller) {
		if (checked>smaller) {
			return 1;
		}
		return ((float)checked)/(smaller+1);
	}
	/**
	 * Progress for staying strictly below bigger: full while below, otherwise the largest allowed
	 * count divided by the actual count, shrinking as the count grows. Example: bigger 3 and
	 * checked 4 give 2/4 = 0.5, and checked 8 gives 0.25.
	 */
	public static float getPercentLess(int checked,int bigger) {
		if (checked < bigger) return 1;
		return ((float)(bigger-1))/(checked);
	}
	
	private static void checkBiggerConstraint(int x) {
		if (x<0) {
			throw new IllegalArgumentException("use buf bigger than "+x+" is meaning less");
		}
	}
	private static void checkLessConstraint(int x) {
		if (x<1) {
			throw new IllegalArgumentException("use buf less than "+x+" is impossible");
		}
	}
	/**
	 * Forbids one item by handing UseBufL a limit of 1, so a single use fails it. The label
	 * indexes names by the converted buf_index, so names must follow the same order as
	 * buf_use_count.
	 */
	public static class NoUseBuf extends UseBufL{
		final static String [] names = {"bomb",  "cryogen" , "medkit" ,  "shield",  "stimulant" ,  "teleporter" ,} ;
		public NoUseBuf(int buf_index) {
			super(buf_index,1);
			
		}
		@Override
		public String getCheckoutMessage() {
			return "don't use "+names[this.buf_index];
		}
	}
	
	/**
	 * Met while the summed uses of all items stay strictly below the limit; a limit of 1 means no
	 * item may be used at all.
	 */
	public static class UseBufAllL extends UseBufAll{
		public UseBufAllL(int constraint_number) {
			super(constraint_number);
			checkLessConstraint(constraint_number);
		}
		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return getPercentLess(getUseNumber(data), constraint_number);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return getUseNumber(data)<constraint_number;
		}

	}
	public static abstract class UseBufAll extends AbstractCalculateRating{
		int constraint_number;

		public UseBufAll(int constraint_number) {
			this.constraint_number = constraint_number;
		}

		/**
		 * Adds up all six per-item counters, so every use of any item counts once.
		 */
		public int getUseNumber(StarEvaluateData data) {
			int count = 0;
			for (int b : data.buf_use_count) {
				count += b;
			}
			return count;
		}
	}
	public static class NoUseAnyBuf extends UseBufAllL{

		public NoUseAnyBuf() {
			super(1);
		}

		@Override
		public String getCheckoutMessage() {
			return "don't use any item";
		}

	}
	/**
	 * HurtLess with limit 1: because the check is strict, only a hurt_value of 0 or less passes.
	 */
	public static class NoHurt extends HurtLess{
		public NoHurt() {
			super(1);
		}
		@Override
		public String getCheckoutMessage() {
			return "don't be hurt";
		}
	}
	/**
	 * Met while hurt_value is strictly below limit_hurt. RESET_HURT can overwrite that total at
	 * any time, so the check uses the latest value rather than the highest one reached.
	 */
	public static class HurtLess extends AbstractCalculateRating{

		int limit_hurt;
		
		public HurtLess(int limit_hurt) {
			this.limit_hurt = limit_hurt;
		}

		@Override
		public String getCheckoutMessage() {
			return "be hurt less than "+limit_hurt;
		}
		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return getPercentLess(data.hurt_value, limit_hurt);
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.hurt_value<limit_hurt;
		}

	} 
	/**
	 * Met when used_time, summed from ADD_USED_TIME events, is strictly under the limit; a limit
	 * of zero or less is rejected, and the label truncates it to an int.
	 */
	public static class LessTime extends AbstractCalculateRating{
		@Override
		public String getCheckoutMessage() {
			return "complete in "+(int)limit_time+" sec";
		}

		public LessTime(float limit_time_second) {
			this.limit_time = limit_time_second;
			if (limit_time_second<=0) {
				throw new IllegalArgumentException("time is less or equal to 0");
			}
		}

		float limit_time;

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.used_time < limit_time;
		}

	}
	/**
	 * Depends only on the flag that USE_REVIVE clears.
	 */
	public static class NoRevive extends AbstractCalculateRating{
		@Override
		public String getCheckoutMessage() {
			return "don't revive";
		}
		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.no_revive;
		}
	}
	/**
	 * Depends only on the flag set by SET_COMPLETE.
	 */
	public static class Complete extends AbstractCalculateRating{
		@Override
		public String getCheckoutMessage() {
			return "complete mission";
		}
		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.complete;
		}
	}
	/**
	 * Met when kill streaks of size X or larger happened at least limit times, as counted by
	 * getKillsX. For example, X 3 with limit 2 needs two streaks of 3 or more kills.
	 */
	public static class OneKills extends AbstractCalculateRating{
		int X;
		int limit;

		@Override
		public String getCheckoutMessage() {
			return "over "+X+" kills "+limit+" times";
		}

		public OneKills(int x, int limit) {
			X = x;
			this.limit = limit;
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.getKillsX(X)>=limit;
		}
	}
	/**
	 * Met when combos of size X or larger happened at least limit times, as counted by getComboX.
	 */
	public static class StarCombo extends AbstractCalculateRating{
		int X;
		int limit;

		@Override
		public String getCheckoutMessage() {
			return "combo "+X+" or more";
		}

		public StarCombo(int x, int limit) {
			X = x;
			this.limit = limit;
		}

		@Override
		public boolean isComplete(StarEvaluateData data) {
			return data.getComboX(X)>=limit;
		}
	}
	/**
	 * A StarCombo with a limit of 1, so one combo of X or more is enough.
	 */
	public static class StarComboOnce extends StarCombo{
		@Override
		public String getCheckoutMessage() {
			return "combo "+X+" or more";
		}

		public StarComboOnce(int x) {
			super(x, 1);
		}
	}
	/**
	 * The first character picks the condition and underscore-separated integers follow, as in
	 * "I_3_2" for two kill streaks of at least 3. A non-numeric part makes Integer.valueOf throw
	 * NumberFormatException, a missing part throws ArrayIndexOutOfBoundsException, and a failed
	 * check throws IllegalArgumentException.
	 */
	public static CalculateStar build(String code) {
		String[] parts = code.split("_");
		char type = code.charAt(0);
		switch (type) {
			case 'A':
				return new Complete();
			case 'B':
				int x= Integer.valueOf(parts[1]);
				AssertTrue(x>0, "X must >0");
				return new UseBufAllB(x-1);
			case 'C':
				int x123 = Integer.valueOf(parts[1]);
				AssertTrue(x123>1, "X must >0");
				return new StarComboOnce(x123);
			case 'D':
				return new NoHurt();
			case 'E':
				int x2 = Integer.valueOf(parts[1]);
				// Only ids 0 to 5 pass.
				AssertTrue(x2>=0&&x2<=5, "X must be a valid buf id");
				return new NoUseBuf(x2);
			case 'F':
				int x3 = Integer.valueOf(parts[1]);
				AssertTrue(x3>0, "X must >0");
				return new HurtLess(x3);
			case 'G':
				return new NoRevive();
			case 'H':
				int x4 = Integer.valueOf(parts[1]);
				AssertTrue(x4>0, "X must >0");
				// The parameter is in milliseconds and is divided as an int before widening, so
				// 2500 becomes a limit of 2.
				return new LessTime(x4/1000);
			case 'I':
				int x5 = Integer.valueOf(parts[1]);
				int y5 = Integer.valueOf(parts[2]);
				AssertTrue(x5>1, "X must at least 2");
				AssertTrue(y5>0, "Y must >0");
				return new OneKills(x5, y5);
			case 'J':
				return new NoUseAnyBuf();
			default:
				// unknown codes are still parsed and checked before being rejected
				int x6 = Integer.valueOf(parts[1]);
				int y6 = Integer.valueOf(parts[2]);
				AssertTrue(x6>1, "X must at least 2");
				AssertTrue(y6>0, "Y must >0");
		}
		throw new IllegalArgumentException("invalid star code");
	}


	/**
	 * Returns 0 until SET_COMPLETE has been sent. After that it gives one star per condition that
	 * is met, so three conditions with two met give 2.
	 */
	public int calculateStars() {
		if (complete) {
			int i = 0;
			for (CalculateStar star : evaluators) {
				
				if (star.isComplete(this)) {
					i++;
				}
			}
			return i;
		}else return 0;
	}

	/**
	 * Event types accepted by updateValue.
	 */
	public final static int ADD_HURT = 1;
	public final static int ADD_USED_TIME = 2;
	public final static int RESET_HURT = 3;
	public final static int SET_COMPLETE = 4;
	public final static int USE_BUF = 5;
	public final static int USE_REVIVE = 6;
	public final static int COMBO = 7;
	public final static int KILLS = 8;
	
	public StarEvaluateData() {
		init();
	}
	/**
	 * One use counter per item index, summed by UseBufAll and read directly by the single-item
	 * conditions.
	 */
	int buf_use_count[] = new int[6];
	int hurt_value;
	boolean complete;
	boolean no_revive;
	float used_time;

	
	/**
	 * ADD_HURT, RESET_HURT, USE_BUF, COMBO and KILLS cast number to Integer, and ADD_USED_TIME
	 * casts it to Float, so any other boxed type throws ClassCastException. SET_COMPLETE and
	 * USE_REVIVE ignore number, and an unknown type changes nothing.
	 */
	public void updateValue(int type,Number number) {
		switch (type) {
		case ADD_HURT:
			hurt_value+=(Integer)number;
			break;
		case ADD_USED_TIME:
			used_time+=(Float)number;
			break;
		case RESET_HURT:
			hurt_value=(Integer)number;
			break;
		case SET_COMPLETE:
			complete=true;
			break;
		case USE_BUF:
			// Here number is an item id, converted to a counter index the same way the single-item
			// conditions convert theirs.
			int buf_index = Const.buf_id_to_index((Integer)number);
			buf_use_count[buf_index]++;
			break;
		case USE_REVIVE:
			no_revive = false;
			break;
		case COMBO:
			addCombo((Integer)number);
			break;
		case KILLS:
			addKills((Integer)number);
			break;
		}
	}
	
	
	/**
	 * Pads the array with zeros until index size is valid; an empty array with size 2 gets three
	 * zeros. Nothing is ever removed.
	 */
	private void checkLoop(Array array,int size) {
		while (array.size<=size) {
			array.add(0);
		}
	}
	/**
	 * Only combos of 2 or more are recorded. Slot x-2 counts combos of exactly x, so a combo of 4
	 * adds one to slot 2, and the text effect is shown after the count is stored.
	 */
	private void addCombo(int x) {
		if (x<2) return;
		
		int index = x-2;
		checkLoop(combo, index);
		int count = combo.get(index)+1;
		combo.set(index, count);

		textEffect.showCombo(x);
	}
	/**
	 * Same layout as addCombo: slot x-2 counts kill streaks of exactly x.
	 */
	private void addKills(int x) {
		if (x<2) return;
		int index = x-2;
		checkLoop(kills, index);
		int count = kills.get(index)+1;
		kills.set(index, count);
		
		textEffect.showKills(x);
	}

	/**
	 * Sums the slots from x-2 to the end, which gives the number of combos of x or more. With
	 * slots [3,1,2] for sizes 2, 3 and 4, getComboX(3) returns 3; if x's slot was never created,
	 * the result is 0.
	 */
	public int getComboX(int x) {
		int r = 0;
		for (int i = x-2; i <combo.size; i++) {
			r+= combo.get(i);
		}
		return r;
	}
	public int getKillsX(int x) {
		int r = 0;
		for (int i = x-2; i <kills.size; i++) {
			r+= kills.get(i);
		}
		return r;
	}
	/**
	 * Slot i holds the count for size i+2; the capacities only preallocate, and the arrays grow
	 * through checkLoop.
	 */
	Array<Integer> combo = new Array<Integer>(8);
	Array<Integer> kills = new Array<Integer>(4);


	/**
	 * Contract for one star condition: isComplete decides the star, getCompletePercent reports
	 * progress where 1 means met, and the message methods supply and draw its label.
	 */
	public static interface CalculateStar{
		public boolean isComplete(StarEvaluateData data);
		public float getCompletePercent(StarEvaluateData data);
		public String getCheckoutMessage();
		public void addCheckoutMessage(Group group, float x, float y) ;
	}
	/**
	 * Defaults for conditions: all-or-nothing progress taken from isComplete, an empty label, and
	 * drawing through addPlainText.
	 */
	public static abstract class AbstractCalculateRating implements CalculateStar{

		@Override
		public float getCompletePercent(StarEvaluateData data) {
			return isComplete(data)?1:0;
		}
		
		@Override
		public String getCheckoutMessage() {
			return "";
		}
		@Override
		public void addCheckoutMessage(Group group, float x, float y) {
			addPlainText(group, x, y, getCheckoutMessage());
		}

	}

	/**
	 * Builds a label actor from the font.fnt bitmap font with a fixed color, left anchor and 0.8
	 * scale, and adds it to group 150 units left of x and 4 above y.
	 */
	public static void addPlainText(Group group, float x, float y, String m) {
		FontActor p = new FontActor(PlatformDC.get().tryGetBMF("font.fnt"), m);
		p.setColor(0.46666667f, 0.29803923f, 0.13333334f, 1f);
		p.setAnchorX(0f);
		p.setScale(0.8f);
		Helper.add(group, p, x-150, y+4);
	}
	/**
	 * Conditions in star order; getCompletePercent and getEvaluatorAt address them by position.
	 */
	Array<CalculateStar> evaluators = new Array<StarEvaluateData.CalculateStar>(3);
	public void addStarEvaluator(CalculateStar cs) {
		evaluators.add(cs);
	}
	/**
	 * Replaces the whole list, whereas addStarEvaluator appends.
	 */
	public void setStarEvaluator(CalculateStar ...all) {
		evaluators.clear();
		evaluators.addAll(all);
	}


	/**
	 * An out-of-range index gives 0 instead of failing, while getEvaluatorAt passes the index
	 * straight to Array.get.
	 */
	public float getCompletePercent(int index) {
		if (index<0 || index>=evaluators.size) {
			return 0;
		}
		
		CalculateStar calculateStar = evaluators.get(index);
		
		return calculateStar.getCompletePercent(this);
	}

	public int getEvaluatorNumber() {
		return evaluators.size;
	}


	public CalculateStar getEvaluatorAt(int index) {
		return evaluators.get(index);
	}
}
