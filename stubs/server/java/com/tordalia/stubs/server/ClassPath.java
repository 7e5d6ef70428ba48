// Stand-in for the app's backend (see README): lists the files of one class-path folder, so that
// the server finds every command area class and every data file without a central list.
package com.tordalia.stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class ClassPath {

	private ClassPath() {
	}

	/** Names of the files directly in folder {@code dir} ("a/b/") of every class-path root. */
	static TreeSet<String> list(ClassLoader loader, String dir) {
		TreeSet<String> names = new TreeSet<String>();
		try {
			Enumeration<URL> urls = loader.getResources(dir);
			while (urls.hasMoreElements()) {
				listUrl(urls.nextElement(), dir, names);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot list class path folder " + dir, e);
		}
		return names;
	}

	/** Names of the files beside the resource at {@code url}, which sits in folder {@code dir}. */
	static TreeSet<String> siblings(URL url, String dir) {
		TreeSet<String> names = new TreeSet<String>();
		try {
			String s = url.toString();
			listUrl(new URL(s.substring(0, s.lastIndexOf('/') + 1)), dir, names);
		} catch (IOException e) {
			throw new IllegalStateException("cannot list " + url, e);
		}
		return names;
	}

	private static void listUrl(URL url, String dir, TreeSet<String> names) throws IOException {
		if ("file".equals(url.getProtocol())) {
			File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						names.add(f.getName());
					}
				}
			}
		} else if ("jar".equals(url.getProtocol())) {
			JarURLConnection c = (JarURLConnection) url.openConnection();
			c.setUseCaches(false);
			try (JarFile jar = c.getJarFile()) {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String n = entries.nextElement().getName();
					if (n.startsWith(dir) && n.indexOf('/', dir.length()) < 0 && n.length() > dir.length()) {
						names.add(n.substring(dir.length()));
					}
				}
			}
		}
	}
}
