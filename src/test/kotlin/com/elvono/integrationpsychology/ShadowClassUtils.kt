/*
 * Replaces ARouter's ClassUtils.getFileNameByPackageName under Robolectric, which has no dex to
 * scan, by listing the classes of a package from the test class path. Each resource URL for the
 * package directory is read either from the jar's entries or from a plain directory. Only .class
 * entries are kept, and their paths are turned into dotted class names.
 */
package com.elvono.integrationpsychology

import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.jar.JarFile

/**
 * The host's part of ARouter's start: on a device ARouter finds its route classes by scanning the app's
 * dex; Robolectric has no dex, so this lists the classes of that package from the class path.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
class ShadowClassUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> {
            val dir = packageName.replace('.', '/')
            return ShadowClassUtils::class.java.classLoader!!.getResources(dir).toList().flatMap { url ->
                if (url.protocol == "jar") {
                    // The jar path is the part between "file:" and "!"; "file:/x/a.jar!/com/p"
                    // gives "/x/a.jar". Jar entries include subpackages, while a directory listing
                    // gives only its direct children.
                    JarFile(url.path.substringAfter("file:").substringBefore("!")).use { jar ->
                        jar.entries().toList().map { it.name }.filter { it.startsWith("$dir/") }
                    }
                } else File(url.toURI()).list()!!.map { "$dir/$it" }
            }.filter { it.endsWith(".class") }.map { it.removeSuffix(".class").replace('/', '.') }.toSet()
        }
    }
}
