/*
 * Mutable boolean holder; copying from null leaves val at its default false.
 */
package lv.lu.mii.lx.runtime.stdLib;

public class MutableBoolean {            

    public MutableBoolean(boolean b) {
        val = b;
    }

    public MutableBoolean(MutableBoolean b) {
        if(b != null)
            val = b.val;
    }

    public boolean val;
}
