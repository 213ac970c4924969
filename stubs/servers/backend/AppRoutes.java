/*
 * Part of the backend replacement: the app centre's detail pages and the apps' APK files. An APK
 * here is a small ZIP in the APK's container form naming its app; no device could install it.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppRoutes {

	AppRoutes(Backend b) {
		// An app: its name and downloads, and a link that downloads and installs it.
		b.page("/Apps/AppDetail.aspx", r -> {
			for (JsonObject a : Backend.list(b.array("apps"))) {
				if (a.get("AppID").getAsInt() != r.getInt("appId"))
					continue;
				String title = a.get("Title").getAsString();
				return "<html><head><title>" + title + "</title></head><body><img src=\"" + a.get("Icon").getAsString()
						+ "\"/><h3>" + title + "</h3><p>" + a.get("Downloads").getAsInt() + "次下载</p><a href=\"app://packet="
						+ a.get("PackName").getAsString() + "&downloadUrl=" + a.get("LoadPath").getAsString() + "&title="
						+ URLEncoder.encode(title, StandardCharsets.UTF_8) + "&apptype=1\">下载</a></body></html>";
			}
			return "<html><head><title>应用不存在</title></head><body><p>应用不存在</p></body></html>";
		});
	}

	/** The APK of /apk/{name}.apk. */
	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
			manifest.setTime(0); // the same bytes at every download
			zip.putNextEntry(manifest);
			String name = path.substring(5, path.length() - 4);
			zip.write(("<manifest package=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
