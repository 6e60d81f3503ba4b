// Stand-in for the push SDK's download task (no registry serves the SDK): what DownloadService
// fetches, from url into the task's file, and how it shows.
package cn.jpush.android.data;

import java.io.Serializable;

public class c implements Serializable {

	private static final long serialVersionUID = 1L;

	public String c;        // the task's id
	public String title;
	public String t;        // the kind of its click
	public boolean v;       // its start is reported
	public boolean w;       // it waits to be handed on
	public boolean x;       // it is downloaded already
	public int z;           // -1: a retry of a failed download
	public String url;      // where it is downloaded from
	public boolean silent;  // it shows nothing
	public boolean remoteViews;

	// an app download
	public final boolean a() {
		return this instanceof i;
	}

	// a file download
	public final boolean b() {
		return this instanceof s;
	}

	public final boolean c() {
		return remoteViews;
	}

	public final boolean e() {
		return silent;
	}

	// the file the task is downloaded into
	public String file() {
		return "";
	}
}
