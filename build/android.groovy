// Android build steps that Maven lacks, run by gmavenplus before compilation:
// unpacks each AAR dependency and puts its classes.jar on the class path, generates
// BuildConfig, runs Debian's aapt for R and the resource package that Robolectric loads,
// and writes Robolectric's test_config.properties.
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

// The manifest that the app runs with, under the chosen package name
android.mkdirs()
def manifest = new File(android, 'AndroidManifest.xml')
manifest.text = manifestIn.text.replace('ru.brirolor.installerx', packageName)

def apk = new File(android, 'resources.ap_')
def command = ['aapt', 'package', '-f', '-m', '-J', gen.path, '-M', manifestIn.path]
resDirs.findAll { it.exists() }.each { command += ['-S', it.path] }
command += ['--auto-add-overlay', '-I', '/usr/share/android-framework-res/framework-res.apk',
            '--custom-package', 'ru.brirolor.installerx',
            '--extra-packages', (['ru.brirolor.installer'] + packages.unique()).join(':'),
            '--rename-manifest-package', packageName, '-F', apk.path]
def process = command.execute()
def output = new StringBuilder()
process.consumeProcessOutput(output, output)
if (process.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")

project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

// Robolectric reads the binary resources through this file on the test class path
def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_custom_package=ru.brirolor.installerx
"""
