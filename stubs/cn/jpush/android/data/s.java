// Stand-in for the push SDK's file download task (no registry serves the SDK).
package cn.jpush.android.data;

public class s extends c {

	private static final long serialVersionUID = 1L;

	public String I;    // the file

	@Override
	public String file() {
		return I;
	}
}
