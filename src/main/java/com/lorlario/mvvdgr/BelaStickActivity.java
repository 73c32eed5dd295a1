/*
 * Launcher activity that sets up the platform bridge, starts MainGame with a libGDX configuration
 * and prepares the ad library, then ends the whole process when it is destroyed. It also provides
 * static helpers that decrypt a packaged asset with DES in ECB mode and return it either as a byte
 * array or as an input stream, with null standing for any failure.
 */
package com.lorlario.mvvdgr;

import android.content.res.AssetManager;

import com.miritec.bela.IShow;
import com.miritec.bela.LibAds;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.entry.MainGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class BelaStickActivity extends MyGame
{
	// Reads a DES-encrypted asset and returns its decrypted bytes, or null on failure.
	public static byte[] decrypt(AssetManager m, String asset)
	{
		InputStream in;
		try {
			in = m.open(asset);
			SecretKeySpec sks = new SecretKeySpec("CHANGEME".getBytes(), "DES");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sks);
			CipherInputStream cis = new CipherInputStream(in, cipher);
			byte[] d = new byte[1024];
			// Reads through the cipher stream in 1 KB chunks until end of stream, and the cipher
			// strips the PKCS5 padding from the final block.
			while(true) {
				int l = cis.read(d);

				if(l == -1) {
					break;
				}

				os.write(d, 0, l);
			}

			cis.close();
			os.flush();
			os.close();
			return os.toByteArray();
		} catch (Exception e) {
		}

		return null;
	}

	public static InputStream out(AssetManager m, String s)
	{
		try {
			// If decrypt returned null, the ByteArrayInputStream constructor throws
			// NullPointerException, which the catch turns into a null result.
			byte[] decrypted = decrypt(m, s);
			return new ByteArrayInputStream(decrypted);
		} catch (Exception ignore) {

		}

		return null;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = false;
		// The platform bridge gets this activity before the game is started.
		PlatformDC.init(this);

		initialize(new MainGame(), cfg);
		LibAds.setActivity(this);
		LibAds.loadAd("YOUR_ADS_APP_ID", 2);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Ending the process after teardown means no static state, such as Game.mainActivity,
		// carries over into a later launch.
		System.exit(0);
	}
}
