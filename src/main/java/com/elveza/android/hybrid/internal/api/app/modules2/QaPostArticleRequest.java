package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

/**
 * Request of qaPostArticle.
 */
@HybridModule.Model
public class QaPostArticleRequest {
}
