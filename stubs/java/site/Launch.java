/*
 * The start (README: mvn -q test -Dtest=Launch): starts the web services' stand-in (SiteStub), which
 * points the JVM's proxy settings at itself, and opens the app's two launcher activities under Robolectric, the
 * app's host here, as the manifest's launch intents name them. It prints each screen's texts once its
 * web calls have finished and saves a screenshot of each under target/. It does not drive the app.
 */
package site;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		SiteStub stub = new SiteStub();
		stub.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
				Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
				Activity activity = Robolectric.buildActivity(
						Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().visible().get();
				shadowOf(Looper.getMainLooper()).idle();
				String nom = info.activityInfo.name.substring(info.activityInfo.name.lastIndexOf('.') + 1);
				System.out.println("== " + nom + " (" + activity.getApplication().getClass().getSimpleName() + ")");
				View decor = activity.getWindow().getDecorView();
				textes(decor);
				Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bmp));
				try (FileOutputStream out = new FileOutputStream("target/" + nom + ".png")) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("   screenshot: target/" + nom + ".png");
			}
		} finally {
			stub.stop();
		}
	}

	private static void textes(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("   " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textes(((ViewGroup) v).getChildAt(i));
	}
}
