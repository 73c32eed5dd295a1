/*
 * Counts enemies added and killed in a level and keeps a display string in info. The no-arg
 * constructor selects endless mode, where info shows the kill count. The count constructor selects
 * enemies-left mode, where info shows the total minus those added, with some methods also adding a
 * caller-given amount.
 */
package com.lorlario.mvvdgr.net;

public class EnemyStatistics {
	long total_number;
	int added,killed,type;
	public final StringBuilder info=new StringBuilder();
	public int getAdded() {
		return added;
	}
	public int getKilled() {
		return killed;
	}
	public long getTotalNumber() {
		return total_number;
	}
	public boolean isEndless() {
		return type==TYPE_ENEMY_ENDLESS;
	}
	public void onEnemyOut(int used) {
		if(type==TYPE_ENEMY_LEFT)
		{
			info.setLength(0);
			// For example, total 20, added 5 and used 2 give "17".
			info.append(total_number-added+used);
		}
	}
	public static final int TYPE_ENEMY_ENDLESS=2,TYPE_ENEMY_LEFT=1;

	public long onAddEnemy() {
		if(type==TYPE_ENEMY_LEFT)
		{
			++added;
			info.setLength(0);
			info.append(total_number-added);
			// Returns the number still to come in enemies-left mode and 0 in endless mode.
			return total_number-added;
		}
		else return 0;
	}
	public void onAddEnemy(int cast)
	{
		if(type==TYPE_ENEMY_LEFT)
		{
			++added;
			info.setLength(0);
			info.append(total_number-added+cast);
		}
	}
	public void onKilledEnemy() {
		// killed increases in both modes, but info changes only in endless mode.
		++killed;
		if(type==TYPE_ENEMY_ENDLESS)
		{
			info.setLength(0);
			info.append(killed);
		}
	}
	public EnemyStatistics() {
		type=TYPE_ENEMY_ENDLESS;
		info.append('0');
	}
	public EnemyStatistics(long total_enemiy) {
		total_number=total_enemiy;
		type=TYPE_ENEMY_LEFT;
		info.append(total_enemiy);
	}
}
