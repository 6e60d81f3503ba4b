// Stand-in for the push SDK's app download task (no registry serves the SDK).
package cn.jpush.android.data;

public class i extends c {

	private static final long serialVersionUID = 1L;

	public String P;    // the apk's file
	public boolean I;   // it has its own label
	public String E;    // the label
	public String a;    // the app's package
	public String G;    // the package that is already installed when the app is
	public int H;       // and its lowest version
	public boolean N;   // notify when downloaded
	public boolean O;   // install when downloaded

	@Override
	public String file() {
		return P;
	}
}
