// Android build steps that Maven has no plugin for here (run by gmavenplus at generate-sources):
// 1. unzips every AAR and points its artifact at classes.jar (plus libs/*.jar) on the class path;
// 2. runs aapt 1 over the app's and the libraries' resources into R.java and resources.ap_;
// 3. writes one R class per library package with the ids aapt gave the app;
// 4. writes Robolectric's test config, its android-all mapping and the stand-in server's key store.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def out = new File(project.build.directory)
def aarRoot = new File(out, 'aar')
def rDir = new File(out, 'generated-sources/r')
def symbols = new File(out, 'r-txt')
def apk = new File(out, 'resources.ap_')
def frameworkRes = project.properties['framework.res']

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def libraries = []   // [dir, artifact]
def extraJars = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != a.file.path) {
        dir.deleteDir()
        ant.unzip(src: a.file, dest: dir)
        prepareResources(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new java.util.zip.ZipOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-${jar.name - '.jar'}", a.version,
                a.scope, 'jar', null, jarHandler)
        extra.file = jar
        extraJars << extra
    }
    libraries << [dir, a]
}
def all = new LinkedHashSet(project.artifacts)
all.addAll(extraJars)
project.artifacts = all

// aapt 1 reads values written for aapt2 only after these three rewrites.
def prepareResources(File res) {
    if (!res.isDirectory()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def changed = text
        if (f.parentFile.name.startsWith('values')) {
            changed = changed.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                    .replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
                    .replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
        }
        if (f.parentFile.name.startsWith('layout')) {
            changed = changed.replace('"@id/', '"@+id/')
        }
        if (changed != text) f.write(changed, 'UTF-8')
    }
}

// aapt: the app's res first, so it wins over the libraries'.
rDir.mkdirs()
symbols.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes,
           '-S', new File(base, 'src/main/res').path]
libraries.each { dir, a ->
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) cmd += ['-S', res.path]
}
cmd += ['-J', rDir.path, '--output-text-symbols', symbols.path, '-F', apk.path]
def proc = cmd.execute()
def stdout = new StringBuilder(), stderr = new StringBuilder()
proc.waitForProcessOutput(stdout, stderr)
if (proc.exitValue() != 0) {
    throw new RuntimeException("aapt failed:\n${stderr}\n${stdout}")
}

// Library R classes, with the values aapt gave the app.
def appValues = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) appValues["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
def perPackage = [:].withDefault { new TreeMap() }
libraries.each { dir, a ->
    def rTxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (!rTxt.exists() || !manifest.exists()) return
    def pkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (!pkg || pkg == 'com.example.videodownloader') return
    rTxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m) return
        def key = "${m[0][2]} ${m[0][3]}"
        def v = appValues[key]
        if (v) perPackage[pkg][key] = v
    }
}
perPackage.each { pkg, entries ->
    def byType = entries.groupBy { k, v -> k.split(' ')[0] }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, map ->
        sb << "  public static final class ${type} {\n"
        map.each { k, v ->
            def name = k.split(' ')[1]
            sb << (v[0] == 'int[]' ? "    public static final int[] ${name} = ${v[1]};\n"
                    : "    public static final int ${name} = ${v[1]};\n")
        }
        sb << "  }\n"
    }
    sb << "}\n"
    def file = new File(rDir, pkg.replace('.', '/') + '/R.java')
    file.parentFile.mkdirs()
    file.write(sb.toString(), 'UTF-8')
}
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs/java').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server/java').path)

// Robolectric: binary resources from the .ap_, and android-all from the local repository.
def testOut = new File(project.build.testOutputDirectory)
def config = new File(testOut, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.example.videodownloader\n"
def androidAll = project.artifacts.find { it.artifactId == 'android-all' }
if (androidAll) {
    new File(testOut, 'robolectric-deps.properties').text =
            "org.robolectric\\:android-all\\:${androidAll.version}=${androidAll.file.path}\n"
}

// The stand-in web server's key pair; the test JVM trusts the same store.
def keystore = new File(out, 'stubs.jks')
def makeKeystore = new File(base, 'stubs/server/make-keystore.sh')
if (!keystore.exists() && makeKeystore.exists()) {
    def k = ['bash', makeKeystore.path, keystore.path, project.properties['stub.password']].execute()
    k.waitForProcessOutput(System.out, System.err)
}
