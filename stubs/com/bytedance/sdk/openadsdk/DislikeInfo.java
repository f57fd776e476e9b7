// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// What an ad offers for "dislike": its filter words and a personalization prompt.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public final class DislikeInfo {
    private final List<FilterWord> filterWords;
    private final PersonalizationPrompt personalizationPrompt;

    public DislikeInfo(List<FilterWord> filterWords, PersonalizationPrompt personalizationPrompt) {
        this.filterWords = filterWords;
        this.personalizationPrompt = personalizationPrompt;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return personalizationPrompt;
    }
}
