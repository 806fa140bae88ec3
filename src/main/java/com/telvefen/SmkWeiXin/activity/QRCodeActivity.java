/*
 * Builds a QR code for the stored WAP address, or for a fixed address when none is stored. It
 * saves the code as qr.png under the cache path and shows it in a SquareHeightImageView. The title
 * bar's share icon is wired to QRCodeShareListener. shareApp sends a recommendation text with the
 * same address through the system chooser.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.WriterException;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.SmkWeiXin.zxing.encoding.QRCodeEncoder;
import com.telvefen.common.BitmapAction;
import com.telvefen.xml.XmlNode;

public class QRCodeActivity extends BaseActivity {

	void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT,
				"【示例城市通】您的好友向您推荐“示例城市通”应用-让您随时随地轻松办理示例城市通各项业务！\n"
						+ AppPrefs.getWapUrl());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qrcode);

		ViewUtil.setupTitleBarWithIcon(this, R.id.fl_1, "分享二维码",
				R.drawable.ic_share, new QRCodeShareListener(this));

		String fileName = StoragePaths.getCachePath(this) + "qr.png";

		String codeUrl = AppPrefs.getWapUrl();
		if (codeUrl == null)
			codeUrl = "http://mobapp.example";

		// The code side is two thirds of the display width. A 1080-pixel display gives 2160 here,
		// and 720 is passed to createQRCode.
		int width = this.getWindowManager().getDefaultDisplay().getWidth() * 2;

		Bitmap bitMap = null;
		// If encoding throws, saving is skipped as well and bitMap stays null, so no image is set.
		try {
			bitMap = QRCodeEncoder.createQRCode(codeUrl, width / 3);
			BitmapAction.saveBitmap(fileName, bitMap);
		} catch (WriterException e) {
			// no QR code image is shown when encoding fails
		}

		SquareHeightImageView imageView = (SquareHeightImageView) this
				.findViewById(R.id.iv11);
		if (bitMap != null) {
			imageView.setImageBitmap(bitMap);
		}
	}

	@Override
	final boolean handleResponse(XmlNode mobileNode, int funCode) {
		return false;
	}

}
