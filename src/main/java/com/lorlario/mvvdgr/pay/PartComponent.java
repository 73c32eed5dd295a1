/*
 * Component carrying a string tag under the PART subsystem; its reset adds nothing to the
 * inherited one.
 */
package com.lorlario.mvvdgr.pay;

public class PartComponent extends Component {
	String tag;

	public String getTag() {
		return tag;
	}

	@Override
	public void reset() {
		super.reset();
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public final Subsystem subsystem() {
		return Subsystem.PART;
	}
}
