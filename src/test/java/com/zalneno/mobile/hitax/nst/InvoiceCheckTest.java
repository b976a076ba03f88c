/*
 * Drives the invoice check screen against the stub server in three ways: typed fields, OCR of a
 * photo drawn here, and a QR code drawn into a camera preview frame. ShadowPhotoCamera hands
 * OcrActivity the JPEG in ShadowPhotoCamera.photo, and ShadowTurningBitmap keeps pixels when the
 * activity turns that picture through a Matrix. Typed searches follow a set order: captcha waits
 * for the captcha image and the server's copy of its text, fill types all four fields, the search
 * button is clicked, and detail waits for and opens the result screen. Results delivered by the
 * OCR and scan screens are passed back to the check screen by hand with receiveResult.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.ocr.OcrActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicValidateActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicValidateDetailActivity;
import com.zalneno.mobile.hitax.nst.ewm.activity.EwmCaptureActivity;
import com.zalneno.mobile.hitax.nst.utils.OcrUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Jobs 5-7: the invoice check (public grid 3), filled by hand, by OCR from a photo, or by a QR scan. */
@Config(shadows = { InvoiceCheckTest.ShadowPhotoCamera.class, InvoiceCheckTest.ShadowTurningBitmap.class })
public class InvoiceCheckTest extends AppTest {
	// CODE has 12 digits, NUMBER 8 and PASSWORD 8 characters; the too-short cases below each drop
	// one character.
	static final String CODE = "146001520011", NUMBER = "00012001", PASSWORD = "12345678";

	/** Robolectric's camera takes empty pictures; this one takes the photo the test holds up to it. */
	@Implements(Camera.class)
	public static class ShadowPhotoCamera extends ShadowCamera {
		/**
		 * Static so that the shadow instance Robolectric creates can read it; it must be set
		 * before the photo button is pressed.
		 */
		static byte[] photo;
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, with the held photo; the shutter and raw callbacks
			// are never called.
			jpeg.onPictureTaken(photo, camera);
		}
	}

	/** Robolectric's bitmaps lose their pixels when drawn through a Matrix; this one keeps them (OcrActivity turns the photo). */
	@Implements(Bitmap.class)
	public static class ShadowTurningBitmap extends ShadowLegacyBitmap {
		@Implementation
		protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m, boolean filter) {
			// The legacy shadow gives the result its size; its pixels are then redrawn below.
			Bitmap out = ShadowLegacyBitmap.createBitmap(src, x, y, w, h, m, filter);
			// The source's pixel buffer lives in a private field of its shadow; it is null when
			// the source has none, and then nothing is redrawn.
			BufferedImage in = ReflectionHelpers.getField(Shadow.extract(src), "bufferedImage");
			if (m != null && !m.isIdentity() && in != null) {
				float[] v = new float[9];
				// Android's getValues order is scaleX, skewX, transX, skewY, scaleY, transY, then
				// perspective; AffineTransform's constructor takes scaleX, skewY, skewX, scaleY,
				// transX, transY, hence the order v[0], v[3], v[1], v[4], v[2], v[5].
				m.getValues(v);
				RectF bounds = new RectF(0, 0, w, h);
				m.mapRect(bounds);
				// The transformed bounds can start at negative coordinates; a 90 degree turn of a
				// w by h area maps x into the range -h to 0, so shifting by -bounds.left moves it
				// back to start at 0.
				AffineTransform t = AffineTransform.getTranslateInstance(-bounds.left, -bounds.top);
				// concatenate puts the matrix before the shift, so each point is first turned and
				// then moved into place.
				t.concatenate(new AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]));
				BufferedImage img = new BufferedImage(out.getWidth(), out.getHeight(), BufferedImage.TYPE_INT_ARGB);
				// Only the requested sub-rectangle of the source is drawn.
				img.createGraphics().drawImage(in.getSubimage(x, y, w, h), t, null);
				ReflectionHelpers.setField(Shadow.extract(out), "bufferedImage", img);
			}
			return out;
		}
	}

	@Test
	public void checkShowsCaptchaAndInvoice() {
		PublicValidateActivity check = openPublic(3);
		fill(check, CODE, NUMBER, PASSWORD, captcha(check));
		click(check, R.id.btnValidateSearch);
		// All visible texts of the result screen are joined with "|" after each.
		String shown = texts(detail(check).getWindow().getDecorView());
		assertTrue(shown, shown.contains("此发票为海口示范贸易有限公司领购的发票|"));
		assertTrue(shown, shown.contains("付款方名称:|海南椰风科技有限公司|开具金额:|5000.00|"));
	}

	@Test
	public void emptyAndShortFieldsAreRefusedEachWithItsMessage() {
		PublicValidateActivity check = openPublic(3);
		String yzm = captcha(check);
		// Each row holds code, number, password, captcha and the expected toast; each differs from
		// a valid input in a single field.
		Object[][] cases = { { "", NUMBER, PASSWORD, yzm, R.string.public_validate_notice_code },
				{ "14600152001", NUMBER, PASSWORD, yzm, R.string.public_validate_notice_code_length },
				{ CODE, "", PASSWORD, yzm, R.string.public_validate_notice_num },
				{ CODE, "0001200", PASSWORD, yzm, R.string.public_validate_notice_num_length },
				{ CODE, NUMBER, "", yzm, R.string.public_validate_notice_password },
				{ CODE, NUMBER, "1234567", yzm, R.string.public_validate_notice_mm_length },
				{ CODE, NUMBER, PASSWORD, "", R.string.public_stamp_notice_yzm2 } };
		for (Object[] c : cases) {
			fill(check, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
			click(check, R.id.btnValidateSearch);
			assertEquals(check.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs started the result screen.
		assertEquals(null, shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordAndWrongCaptchaAreAnswered() {
		PublicValidateActivity check = openPublic(3);
		fill(check, CODE, NUMBER, "87654321", captcha(check));
		click(check, R.id.btnValidateSearch);
		waitFor(() -> "发票密码错误".equals(dialogText()));
		// The captcha field's image button fetches a new captcha, so the next one is known before
		// the wrong text is typed.
		click(vrf(check).getRightImageButton());
		String old = captcha(check);
		fill(check, CODE, NUMBER, PASSWORD, "ZZZZ");
		click(check, R.id.btnValidateSearch);
		// a new captcha is fetched and the typed one cleared
		waitFor(() -> !old.equals(server.getCaptcha(CommonConstants.userCookieStr)) && vrf(check).getEditMiddleText().isEmpty());
		assertEquals(null, shadowOf(check).getNextStartedActivity());
	}

	// The qualifiers fix the screen at 360 by 640 dp at xhdpi, twice that in pixels, so the photo
	// below is drawn at a known 720 by 1280.
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void ocrFillsCodeAndNumberFromPhoto() throws Exception {
		// The OCR path is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublicValidateActivity check = openPublic(3);
		click(((EditView) check.findViewById(R.id.edvValidateTaxCode)).getRightImageButton());
		OcrActivity ocr = next(check);
		SurfaceView sv = (SurfaceView) ocr.findViewById(com.zalneno.mobile.common.R.id.sv);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(sv)).getFakeSurfaceHolder();
		// Robolectric never creates the surface itself; calling each registered callback is what
		// brings up the camera preview.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		ShadowPhotoCamera.photo = photo(ocr.getWindowManager().getDefaultDisplay().getWidth(),
				ocr.getWindowManager().getDefaultDisplay().getHeight(), "No. " + CODE, "No. " + NUMBER);
		click(ocr, com.zalneno.mobile.common.R.id.btnTakePhoto);
		Camera camera = ReflectionHelpers.getField(ocr, "camera");
		// The picture is taken once autofocus reports success, which the shadow reports here; the
		// jpeg callback then receives the photo.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		click(ocr, com.zalneno.mobile.common.R.id.btnConfirm);
		// Confirming the OCR result finishes the OCR screen; its result intent is delivered to the
		// check screen by hand.
		assertTrue(ocr.isFinishing());
		shadowOf(check).receiveResult(ocr.getIntent(), Activity.RESULT_OK, shadowOf(ocr).getResultIntent());
		assertEquals(CODE, ((EditView) check.findViewById(R.id.edvValidateTaxCode)).getEditMiddleText());
		assertEquals(NUMBER, ((EditView) check.findViewById(R.id.edvValidateTaxNum)).getEditMiddleText());
	}

	@Test
	public void qrScanShowsComparison() throws Exception {
		PublicValidateActivity check = openPublic(3);
		click(((EditView) check.findViewById(R.id.edvValidateTaxNum)).getRightImageButton());
		EwmCaptureActivity scan = next(check);
		String kprq = LocalDate.now().minusDays(30).toString();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// The scanned text holds the issue date thirty days back, code, number, payer, item and
		// two amounts, comma-separated.
		shadowOf(camera).invokePreviewCallback(frame(String.join(",", kprq, CODE, NUMBER, "海南椰风科技有限公司", "咨询服务费", "5000.00", "5000.00")));
		// The scanner finishes once it has decoded the frame.
		waitFor(scan::isFinishing);
		shadowOf(check).receiveResult(scan.getIntent(), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		String shown = texts(detail(check).getWindow().getDecorView());
		assertTrue(shown, shown.contains("发票名称:|海南省地方税务局通用机打发票|"));
		assertTrue(shown, shown.contains("发票号码|发票票面信息:|" + NUMBER + "|上传税局信息:|" + NUMBER + "|比对结果:|一致|"));
	}

	@Test
	public void ocrTextParsing() {
		// null yields two empty strings. In the next case the 11-digit phone number, the 4-digit
		// year and the later 8-digit run are passed over, and the code comes first in the result
		// although the number precedes it in the text.
		assertArrayEquals(new String[] { "", "" }, OcrUtil.dealResult(null));
		// the first 12-digit and the first 8-digit runs; other runs passed over
		assertArrayEquals(new String[] { CODE, NUMBER }, OcrUtil.dealResult("Tel 13800000001\nNo. " + NUMBER + "\n" + CODE + " 2024 87654321"));
		// numbers OCR split with spaces are joined within their line
		assertArrayEquals(new String[] { CODE, NUMBER }, OcrUtil.dealResult("1460 0152 0011\n0001\t2001"));
	}

	private static EditView vrf(Activity check) {
		return (EditView) check.findViewById(R.id.edvValidateVrf);
	}

	/** Waits for the captcha image and returns the text the server drew on it. */
	private String captcha(Activity check) {
		waitFor(() -> {
			Drawable d = vrf(check).getRightImageButton().getDrawable();
			// An 80-pixel-wide bitmap on the button shows the captcha image has arrived; the
			// server's copy may be set slightly earlier or later, so both are waited for.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 80
					&& server.getCaptcha(CommonConstants.userCookieStr) != null;
		});
		return server.getCaptcha(CommonConstants.userCookieStr);
	}

	// Every field is typed, even with an empty string, so no value from a previous case remains.
	private static void fill(Activity check, String code, String number, String password, String yzm) {
		type(check, R.id.edvValidateTaxCode, code);
		type(check, R.id.edvValidateTaxNum, number);
		type(check, R.id.edvValidateTaxmm, password);
		type(check, R.id.edvValidateVrf, yzm);
	}

	private static Activity detail(Activity check) {
		waitFor(() -> {
			// peek leaves the intent in place, so next can still take it once the result screen
			// has been started.
			android.content.Intent i = shadowOf(check).peekNextStartedActivity();
			return i != null && classOf(i) == PublicValidateDetailActivity.class;
		});
		return next(check);
	}

	/** A photo of the invoice's code and number, taken so that OcrActivity's crop band holds them. */
	private static byte[] photo(int w, int h, String... lines) throws IOException {
		// The screen-sized image is drawn first; with h 1280 the font is 40 pixels, the first
		// baseline sits at 640 - 80 + 40 = 600 and the second 58 pixels lower, both starting at x
		// = w / 8 = 90.
		BufferedImage screen = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, h / 32));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], w / 8, h / 2 - h / 16 + h / 32 + i * h / 22);
		}
		// the camera's sensor lies sideways: OcrActivity turns the picture by 90 degrees
		BufferedImage picture = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
		Graphics2D p = picture.createGraphics();
		p.translate(0, w);
		// After the shift and the -90 degree turn, screen point (x, y) lands at (y, w - x): the
		// screen's top left corner goes to the picture's bottom left.
		p.rotate(-Math.PI / 2);
		p.drawImage(screen, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG bytes, since the camera shadow passes them to the jpeg callback.
		ImageIO.write(picture, "jpg", out);
		return out.toByteArray();
	}

	/** A 640x480 NV21 preview frame (the camera's default size) showing a QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is a w by h luma plane followed by half-resolution interleaved chroma: 640 x 480 x
		// 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 0xFF);
		// Only luma bytes are written; the 400-pixel code is centred, at (640 - 400) / 2 = 120
		// from the left and (480 - 400) / 2 = 40 from the top.
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// Dark modules are 0 and light ones 0xFF.
				nv21[(y + 40) * w + x + 120] = qr.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		return nv21;
	}

	/** A result pair with an empty value (an invoice with no payer name) is shown with the pairs after it. */
	@Test
	public void emptyValueInResultIsShown() {
		// The first invoice's FKFMC is blanked before the search.
		server.getData().getAsJsonArray("invoices").get(0).getAsJsonObject().addProperty("FKFMC", "");
		PublicValidateActivity check = openPublic(3);
		fill(check, CODE, NUMBER, PASSWORD, captcha(check));
		click(check, R.id.btnValidateSearch);
		String shown = texts(detail(check).getWindow().getDecorView());
		assertTrue(shown, shown.contains("付款方名称:|") && shown.contains("开具金额:|5000.00|"));
	}

	/** Backing out of the scanner, or a scan's search, leaves the checks of a typed search in force. */
	@Test
	public void typedSearchAfterScannerIsChecked() {
		PublicValidateActivity check = openPublic(3);
		EditView number = (EditView) check.findViewById(R.id.edvValidateTaxNum);
		click(number.getRightImageButton());
		// A cancelled scan returns no data; with no fields filled the search then stops at the
		// invoice code check.
		shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		click(check, R.id.btnValidateSearch);
		assertEquals(check.getString(R.string.public_validate_notice_code), ShadowToast.getTextOfLatestToast());

		click(number.getRightImageButton());
		String qr = String.join(",", LocalDate.now().minusDays(30).toString(), CODE, NUMBER, "海南椰风科技有限公司", "咨询服务费", "5000.00", "5000.00");
		// A scan's result is the comma-joined text in the "ID" extra, as the scanner would return
		// it.
		shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent().putExtra("ID", qr));
		detail(check);
		// Clearing the toasts makes the next assertion see only the toast from the search below.
		ShadowToast.reset();
		click(check, R.id.btnValidateSearch);
		assertEquals(check.getString(R.string.public_validate_notice_code), ShadowToast.getTextOfLatestToast());
	}

	/** Taking a photo or going back while no camera is open (setup failed, or the preview not yet up) leaves the OCR screen as it is. */
	@Test
	public void ocrButtonsBeforePreviewChangeNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublicValidateActivity check = openPublic(3);
		click(((EditView) check.findViewById(R.id.edvValidateTaxCode)).getRightImageButton());
		OcrActivity ocr = next(check);
		// Neither button has any effect because the surface callbacks were never run, so no camera
		// was opened.
		click(ocr, com.zalneno.mobile.common.R.id.btnTakePhoto);
		click(ocr, com.zalneno.mobile.common.R.id.ibTitleLeft);
		assertEquals(android.view.View.GONE, ocr.findViewById(com.zalneno.mobile.common.R.id.llResult).getVisibility());
	}
}
