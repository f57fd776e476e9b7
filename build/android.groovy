// Build step run by gmavenplus in generate-sources: unpacks every AAR dependency (its classes.jar
// goes onto the class paths, its res/ into the aapt step), then runs Debian's aapt, which makes
// R.java for the app and for each library package, and the resource APK that Robolectric reads.
import java.util.zip.ZipFile

def buildDir = new File(project.build.directory)
def base = project.basedir
def aarDir = new File(buildDir, 'aars')
def genDir = new File(buildDir, 'generated-sources/r')
def apk = new File(buildDir, 'resources.ap_')
def resDirs = [new File(base, 'src/main/res')]
def packages = []

project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aarDir, "${a.groupId}_${a.artifactId}_${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(e).bytes
        }
        zip.close()
        // Forms that Debian's aapt can't read, rewritten in the unpacked copy.
        new File(dir, 'res').with { res ->
            if (!res.exists()) return
            res.eachFileRecurse { f ->
                if (!f.name.endsWith('.xml')) return
                def text = f.getText('UTF-8')
                def changed = f.parentFile.name.startsWith('values')
                        ? text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                              .replaceAll(/<attr\b[^>]*>/) { String tag ->
                                  tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag }
                        : text.replace('"@id/', '"@+id/')
                if (changed != text) f.setText(changed, 'UTF-8')
            }
        }
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler.addedToClasspath = true
    }
    def res = new File(dir, 'res')
    if (res.exists()) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (rTxt.exists() && rTxt.length() > 0 && manifest.exists()) {
        def pkg = (manifest.getText('UTF-8') =~ /package="([^"]+)"/)
        if (pkg.find() && !packages.contains(pkg.group(1))) packages << pkg.group(1)
    }
}

def inputs = [new File(base, 'src/main/res'), new File(base, 'src/main/assets')]
long newest = new File(base, 'src/main/AndroidManifest.xml').lastModified()
inputs.each { d -> if (d.exists()) d.eachFileRecurse { newest = Math.max(newest, it.lastModified()) } }
if (!apk.exists() || apk.lastModified() < newest || !genDir.exists()) {
    genDir.deleteDir()
    genDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', new File(base, 'src/main/AndroidManifest.xml').path,
               '-I', project.properties['framework.res'],
               '-J', genDir.path, '-F', apk.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (inputs[1].exists()) cmd += ['-A', inputs[1].path]
    if (packages) cmd += ['--extra-packages', packages.join(':')]
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def output = proc.inputStream.text
    if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + output)
}
project.addCompileSourceRoot(genDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
