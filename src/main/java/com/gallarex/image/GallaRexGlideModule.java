package com.gallarex.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide finds it through the generated GeneratedAppGlideModuleImpl, which
 * also makes {@link GlideApp#with} hand out {@link GlideRequests}.
 */
@GlideModule
public final class GallaRexGlideModule extends AppGlideModule {

    /**
     * The app declares no Glide modules in its manifest, so Glide is spared the metadata scan at
     * start-up.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
