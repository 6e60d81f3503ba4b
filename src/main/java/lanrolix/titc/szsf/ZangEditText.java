/*
 * EditText that sets its typeface to a font loaded from the app's assets in each constructor,
 * naming the file TypefaceName plus ".ttf".
 */
package lanrolix.titc.szsf;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class ZangEditText extends EditText {
	private String TypefaceName = "himalaya";
	private Context mContext;

	public ZangEditText(Context context) {
		super(context);
		mContext = context;
		if (TypefaceName == null || "".equals(TypefaceName))
			return;
		// This constructor looks in the assets' font folder, so it loads "font/himalaya.ttf".
		Typeface typeface = Typeface
				.createFromAsset(context.getAssets(), "font/"
						+ TypefaceName + ".ttf");
		setTypeface(typeface);
	}
	
	public ZangEditText(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        mContext = context;  
        if (TypefaceName == null || "".equals(TypefaceName)) return;  
        // The inflation constructors load "himalaya.ttf" from the assets root instead of the font
        // folder; if that asset is absent, createFromAsset throws and the view cannot be built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TypefaceName+".ttf");   
        setTypeface(typeface);  
	}
	
	public ZangEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        mContext = context;  
        if (TypefaceName == null || "".equals(TypefaceName)) return;  
        // Same asset path as the two-argument constructor; each instance creates its own Typeface,
        // with no caching.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), TypefaceName+".ttf");   
        setTypeface(typeface);  
	}
	
	public String getTypefaceName() {
		return TypefaceName;
	}
	
}
