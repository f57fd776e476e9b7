// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// The "personalized ads" prompt of a DislikeInfo; the app only keeps it, so it holds nothing.
package com.bytedance.sdk.openadsdk;

public final class PersonalizationPrompt {
}
