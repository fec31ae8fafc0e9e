/*
 * Caches drawables decoded from file paths behind soft references, so the system can reclaim them
 * under memory pressure. It also builds the same two-color selector as BaseTools. initCache must
 * run before getDrawable, which otherwise dereferences a null map.
 */
package zallarex.otqvo.bdifkd27492.sky91.offer.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableUtils {
	/**
	 * Keyed by file path. The concurrent map allows lookups from several threads, but two threads
	 * that miss at the same moment will each decode the file.
	 */
	public static ConcurrentHashMap<String, SoftReference<Drawable>> drawableCache;

	public static void initCache() {
		if (null == drawableCache) {
			drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		}
	}

	public static Drawable getDrawable(String path) {
		Drawable drawable;
		SoftReference<Drawable> drawableReference = drawableCache.get(path);
		// The referent is read twice and can be cleared between the reads; the inner null check
		// catches that case by reloading.
		if (null != drawableReference && drawableReference.get() != null) {// 有软引用对象，从引用里面取
			drawable = drawableReference.get();
			if (null == drawable) {
				drawableCache.remove(path);
				drawable = Drawable.createFromPath(path);
				drawableCache.put(path, new SoftReference<Drawable>(drawable));
			}
		} else {// 没有则从文件中读
			drawableCache.remove(path);
			// Drawable.createFromPath returns null for an unreadable file. The stored reference
			// then holds null, so the next call fails the check above and tries the file again.
			drawable = Drawable.createFromPath(path);
			drawableCache.put(path, new SoftReference<Drawable>(drawable));
		}
		return drawable;
	}

	/*
	 * 设置按钮样式
	 */
    public static StateListDrawable getSelectorColor(Context context,String normalColor,String pressColor){
    	//创建StateListDrawable对象  
        StateListDrawable bg = new StateListDrawable();  
        //创建ColorDrawable对象  
        ColorDrawable normal = new ColorDrawable(Color.parseColor(normalColor));  
        ColorDrawable press = new ColorDrawable(Color.parseColor(pressColor));  
        
        //给按钮添加两种状态的背景效果  
        bg.addState(new int[]{android.R.attr.state_selected}, press);  
        bg.addState(new int[]{android.R.attr.state_pressed}, press);  

        //添加整体状态背景  
        bg.addState(new int[]{}, normal);  
        return bg;
    }
}
