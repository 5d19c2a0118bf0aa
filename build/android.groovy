// Android glue for a plain Maven build (run by gmavenplus in generate-sources):
// 1. resolves the full dependency graph, treating a missing '.jar' as an AAR (androidx poms omit <type>aar</type>)
// 2. unpacks every AAR and puts its classes.jar (+ libs/*.jar) on Maven's compile/test class paths
// 3. runs aapt (app res + all AAR res) -> R.java for app + library packages and target/resources.ap_
// 4. writes Robolectric's com/android/tools/test_config.properties
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import org.eclipse.aether.util.graph.transformer.*
import java.util.zip.ZipFile

// Gradle semantics: the highest requested version wins (androidx poms carry strict [x,x] ranges that
// make Maven's nearest-wins fail or pick old versions)
class Highest extends ConflictResolver.VersionSelector {
    void selectVersion(ConflictResolver.ConflictContext c) { c.winner = c.items.max { it.node.version } }
}

def sys = session.container.lookup(RepositorySystem)
def jar = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def rs = new DefaultRepositorySystemSession(session.repositorySession).setDependencyGraphTransformer(new ChainedDependencyGraphTransformer(
        new ConflictResolver(new Highest(), new JavaScopeSelector(), new SimpleOptionalitySelector(), new JavaScopeDeriver()),
        new JavaDependencyContextRefiner()))
def repos = project.remoteProjectRepositories, types = rs.artifactTypeRegistry
def target = new File(project.build.directory), base = project.basedir

// 1. collect the whole graph; '*:*' exclusions in the pom only hide it from Maven's own resolver
def deps = project.dependencies.collect { d ->
    def ad = RepositoryUtils.toDependency(d, types)
    ad.setExclusions(ad.exclusions.findAll { !(it.groupId == '*' && it.artifactId == '*') })
}
def managed = (project.dependencyManagement?.dependencies ?: []).collect { RepositoryUtils.toDependency(it, types) }
// Gradle aligns versions through the constraints androidx publishes (as <dependencyManagement> in each pom):
// collect, raise every GA to the highest version required by the graph or a same-group constraint, repeat
def scheme = new org.eclipse.aether.util.version.GenericVersionScheme()
def pins = [:], nodes
while (true) {
    def pinDeps = pins.collectMany { ga, v -> ['jar', 'aar'].collect { new Dependency(new DefaultArtifact("$ga:$it:$v"), null) } }
    def all = [], walk
    walk = { n -> n.children.each { all << it; walk(it) } }
    walk(sys.collectDependencies(rs, new CollectRequest(deps, managed + pinDeps, repos)).root) // explicit depMgmt wins
    // a GA referenced both as jar and as aar forms two conflict groups: keep the highest version once
    nodes = all.groupBy { "${it.artifact.groupId}:${it.artifact.artifactId}:${it.artifact.classifier}" }.values().collect { it.max { it.version } }
    def next = [:]
    def bump = { String ga, String v -> v = v.replaceAll(/[\[\]()]/, '').split(',')[0]
        if (!next[ga] || scheme.parseVersion(v) > scheme.parseVersion(next[ga])) next[ga] = v }
    nodes.each { n -> bump("${n.artifact.groupId}:${n.artifact.artifactId}", n.version.toString()) }
    nodes.findAll { it.artifact.groupId.startsWith('androidx.') }.each { n ->
        sys.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(n.artifact, repos, null)).managedDependencies
            .collect { it.artifact }.findAll { it.groupId == n.artifact.groupId && next.containsKey("$it.groupId:$it.artifactId".toString()) }
            .each { bump("$it.groupId:$it.artifactId", it.version) }
    }
    if (next == pins) break
    pins = next
}
// KMP quirk: some '-jvm' artifacts pull a '-jvm' sibling of an '-android' artifact (Gradle would pick the android variant)
nodes = nodes.findAll { n -> def a = n.artifact
    !(a.artifactId.endsWith('-jvm') && nodes.any { it.artifact.groupId == a.groupId && it.artifact.artifactId == a.artifactId[0..-5] + '-android' }) }

def resolve = { a ->
    try { sys.resolveArtifact(rs, new ArtifactRequest(a, repos, null)).artifact.file } catch (ArtifactResolutionException e) { null }
}
def artifacts = new LinkedHashSet(), aars = []
def add = { n, String id, File f ->
    def a = RepositoryUtils.toArtifact(n.artifact)
    def ma = new org.apache.maven.artifact.DefaultArtifact(a.groupId, id, a.version, n.dependency.scope, 'jar', a.classifier, jar)
    ma.file = f; ma.optional = n.dependency.optional; artifacts << ma
}
nodes.each { n ->
    def a = n.artifact
    File f = a.extension == 'aar' ? null : resolve(a)
    if (f != null) { add(n, a.artifactId, f); return }
    File aar = resolve(new DefaultArtifact(a.groupId, a.artifactId, a.classifier, 'aar', a.version))
    if (aar == null) throw new IllegalStateException("cannot resolve $a as jar or aar")
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}-${a.version}")
    if (!dir.exists()) new ZipFile(aar).withCloseable { z ->
        z.entries().findAll { !it.directory && it.name ==~ /classes\.jar|AndroidManifest\.xml|R\.txt|libs\/.+\.jar|res\/.+/ }.each { e ->
            def out = new File(dir, e.name); out.parentFile.mkdirs()
            byte[] bytes = z.getInputStream(e).bytes
            // framework attrs newer than the API 29 framework-res.apk that aapt links against
            if (e.name ==~ /res\/values[^\/]*\/.+\.xml/)
                bytes = new String(bytes, 'UTF-8').replaceAll(/<attr name="android:(lStar)"\s*\/>/, '') // API 31 attr
                        .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>').getBytes('UTF-8') // aapt2-only syntax
            out.bytes = bytes
        }
    }
    aars << dir
    if (new File(dir, 'classes.jar').exists()) add(n, a.artifactId, new File(dir, 'classes.jar'))
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { add(n, a.artifactId + '-' + it.name, it) }
}
project.setResolvedArtifacts(artifacts)
new File(target, "android-classpath.txt").text = artifacts.collect { "$it $it.file" }.join("\n")

// 3. aapt: resources.ap_ + R.java for the app and every library package that has resources
def gen = new File(target, 'generated-sources/r'); gen.mkdirs()
def libs = aars.findAll { new File(it, 'R.txt').size() > 0 }
def pkgs = libs.collect { (new File(it, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] }.unique()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', "$base/src/main/res",
           *libs.findAll { new File(it, 'res').directory }.collectMany { ['-S', "$it/res"] },
           '-J', gen.path, '-F', "$target/resources.ap_", '--extra-packages', pkgs.join(':')]
def p = cmd.collect { it.toString() }.execute()
p.waitForProcessOutput(System.out, System.err)
if (p.exitValue() != 0) throw new IllegalStateException("aapt failed: ${cmd.join(' ')}")
// keep R.styleable.X_android_lStar (used by androidx.core) as an alias of the X_lStar index
gen.eachFileRecurse { f -> if (f.name == 'R.java') f.text = f.text.replaceAll(/(public static final int (\w+)_lStar = (\d+);)/, '$1 public static final int $2_android_lStar = $3;') }
// the app's R.java is committed under src/main/java (its ids pinned by res/values/public.xml)
new File(gen, 'com/jalsavex/solicitante/R.java').delete()
project.addCompileSourceRoot(gen.path)

// 4. Robolectric "build system API" config
def tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalsavex.solicitante
"""
log.info("android.groovy: ${artifacts.size()} class path entries, ${aars.size()} AARs, ${pkgs.size()} R packages")
