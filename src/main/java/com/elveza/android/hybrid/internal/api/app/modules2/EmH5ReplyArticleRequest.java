package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of emH5ReplyArticle.
 */
@HybridModule.Model
public class EmH5ReplyArticleRequest {
}
