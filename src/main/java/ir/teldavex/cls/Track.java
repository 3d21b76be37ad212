/*
 * Pairs a resource string with a volume value; both fields are public.
 */
package ir.teldavex.cls;

public class Track {
	public int vol;
	public String res;
	public Track(String res, int vol){
		this.res = res;
		this.vol = vol;
	}
}
