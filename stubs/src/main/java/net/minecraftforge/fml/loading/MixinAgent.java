// Stand-in of Forge's mixin loading for running bellera here: a -javaagent applying the mods' mixins at class load.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : findConfigs()) {
            Mixins.addConfiguration(config);
        }
        // The side is fixed to client, whereas Forge sets it from the running dist.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.transformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                // Classes of the bootstrap loader and Mixin's and ASM's own classes are passed
                // over untouched.
                if (loader == null || name == null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    // Null tells the JVM to keep the original bytes.
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("[MixinAgent] transforming " + dotted + " failed:");
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    // Forge 1.20.1 reads the mixin configs from the MixinConfigs attribute of the mod jars' manifests.
    static Set<String> findConfigs() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) {
                    for (String name : names.split(",")) {
                        if (!name.isBlank()) {
                            configs.add(name.trim());
                        }
                    }
                }
            }
        }
        return configs;
    }
}
