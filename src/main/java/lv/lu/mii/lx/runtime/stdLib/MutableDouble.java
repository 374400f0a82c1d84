/*
 * Mutable double holder; copying from null leaves val at its default 0.0.
 */
package lv.lu.mii.lx.runtime.stdLib;

public class MutableDouble {

    public MutableDouble(double d) {
        val = d;
    }

    public MutableDouble(MutableDouble d) {
        if(d != null)
            val = d.val;
    }
    
    public double val;
}
