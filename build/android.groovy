// Android build steps that Maven lacks, run by gmavenplus before compilation:
// unpacks each AAR dependency and puts its classes.jar on the class path, generates
// BuildConfig, runs Debian's aapt for R and the resource package that Robolectric loads,
// and writes Robolectric's test_config.properties for each package name.
import groovy.xml.XmlSlurper
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources/android')
def aarRoot = new File(target, 'aar')
def android = new File(target, 'android')
// A build setting given on the command line (-D) wins over the pom's
def setting = { name -> session.userProperties[name] ?: project.properties[name] }
def packageName = setting('android.package')
def manifestIn = new File(project.basedir, 'src/main/AndroidManifest.xml')

def resDirs = [new File(project.basedir, 'src/main/res')]
def packages = []
def classJars = []
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(aarRoot, "${aar.groupId}-${aar.artifactId}")
    if (!dir.exists() || dir.lastModified() < aar.file.lastModified()) {
        new ZipFile(aar.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { entry ->
                def out = new File(dir, entry.name)
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zip.getInputStream(entry) }
            }
        }
    }
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        def classes = new DefaultArtifact(aar.groupId, aar.artifactId + '-classes', aar.version,
                aar.scope, 'jar', null, new DefaultArtifactHandler(extension: 'jar', addedToClasspath: true))
        classes.file = jar
        classes.resolved = true
        classJars << classes
    }
    def res = new File(dir, 'res')
    if (res.exists()) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) packages << new XmlSlurper().parse(manifest).@package.text()
}
project.resolvedArtifacts = new LinkedHashSet(project.resolvedArtifacts + classJars)

// BuildConfig: staging unless -Dbuild.type=release
def type = setting('build.type')
def buildConfig = new File(gen, 'ru/brirolor/installer/BuildConfig.java')
buildConfig.parentFile.mkdirs()
buildConfig.text = """package ru.brirolor.installer;

public final class BuildConfig {
    public static final boolean STAGING = ${type == 'staging'};
    public static final boolean RELEASE = ${type == 'release'};
}
"""

// The resource package and manifest that the app runs with, under a package name, and
// Robolectric's test_config.properties for them, in a folder that a test run puts on its class path
def resources = { String name, File dir, boolean withR ->
    dir.mkdirs()
    def manifest = new File(dir, 'AndroidManifest.xml')
    manifest.text = manifestIn.text.replace('ru.brirolor.installerx', name)
    // Robolectric reads the manifest in the resource package: aapt renames its package and keeps
    // the resources' own
    def aaptManifest = new File(dir, 'aapt/AndroidManifest.xml')
    aaptManifest.parentFile.mkdirs()
    aaptManifest.text = manifest.text.replace("package=\"$name\"", 'package="ru.brirolor.installerx"')
    def apk = new File(dir, 'resources.ap_')
    def command = ['aapt', 'package', '-f'] + (withR ? ['-m', '-J', gen.path] : []) + ['-M', aaptManifest.path]
    resDirs.findAll { it.exists() }.each { command += ['-S', it.path] }
    command += ['--auto-add-overlay', '-I', '/usr/share/android-framework-res/framework-res.apk',
                '--custom-package', 'ru.brirolor.installerx',
                '--extra-packages', (['ru.brirolor.installer'] + packages.unique()).join(':'),
                '--rename-manifest-package', name, '-F', apk.path]
    def process = command.execute()
    def output = new StringBuilder()
    process.consumeProcessOutput(output, output)
    if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")

    def testConfig = new File(dir, 'com/android/tools/test_config.properties')
    testConfig.parentFile.mkdirs()
    testConfig.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_custom_package=ru.brirolor.installerx
"""
}
resources(packageName, new File(android, 'app'), true)
// The legacy package name, for the tests that run as ru.brirolor.installer
resources('ru.brirolor.installer', new File(android, 'legacy'), false)

project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)
