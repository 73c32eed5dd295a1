/*
 * One row of an enemy spawn schedule, filled from CSV columns B to F: spawn position, spawn time
 * in milliseconds, character key and bundle index. toDataSource joins the row's character and
 * bundle data, and the DataSource overloads of getBornX and getBornY add a random spread.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.lcsv.Column;

public class EnemyOrderItem {
	@Column(name="B")
	int bornX;
	@Column(name="C")
	int bornY;
	@Column(name="D")
	int time;
	@Column(name="E")
	String charKey;
	@Column(name="F")
	int bundleIndex;
	
	public float getBornX(DataSource ds) {//Integer.MIN_VALUE为不打乱
		float v=getBornX();
		int v2=ds.getInt("bornX2",Integer.MIN_VALUE);
		if(v2==Integer.MIN_VALUE) return v;
		// v2 << 1 equals 2 * v2, so the result is uniform in [v - v2, v + v2); for example, v =
		// 200 and v2 = 30 give a value from 170 up to just under 230.
		return (float) (v+Math.random()*(v2<<1)-v2);
	}
	public float getBornY(DataSource ds) {//Integer.MIN_VALUE为不打乱
		float v=getBornY();
		int v2=ds.getInt("bornY2",Integer.MIN_VALUE);
		if(v2==Integer.MIN_VALUE) return v;
		return (float) (v+Math.random()*(v2<<1)-v2);
	}
	public int getBornX() {
		return bornX;
	}
	public int getBornY() {
		return bornY;
	}
	public long getBornTime() {
		return time;
	}
	public int getBundleIndex() {
		return bundleIndex;
	}
	public String getCharacterName() {
		return charKey;
	}
	public DataSource toDataSource()
	{
		CSV_center csv = PlatformDC.get().csv();
		CharacterData cd = csv.getCharData(charKey);
		BundleData bd;
		// A negative bundle index means the row has no bundle, so BundleData.EMPTY stands in and
		// DataSource's non-null check passes.
		if(bundleIndex<0)
			bd=BundleData.EMPTY;
		else bd=csv.getBundleData(bundleIndex);
		return new DataSource(cd,bd);
	}
}
