/*
 * Mutable long holder; copying from null leaves val at its default 0.
 */
package lv.lu.mii.lx.runtime.stdLib;

public class MutableLong {

    public MutableLong(long l) {
        val = l;
    }

    public MutableLong(MutableLong l) {
        if(l != null)
            val = l.val;
    }
    
    public long val;
}
