/*
 * Row of level robot settings; each field is bound through @Column to a spreadsheet column letter.
 */
package com.lorlario.mvvdgr.net.robot;

import com.lorlario.mvvdgr.lcsv.Column;

@Deprecated
public class LevelRobotData {
    @Column(name="A")
    int minimal_interval;
    @Column(name="B")
    int time;
    @Column(name="C")
    int[] stars;
    @Column(name="D")
    String buf_list;
    @Column(name="E")
    int[] slots;
    /**
     * Returns buf_list unchanged.
     */
    public String getAvailableBufList(){
        return buf_list;
    }
}
