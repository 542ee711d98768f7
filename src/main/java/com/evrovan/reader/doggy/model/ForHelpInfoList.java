package com.evrovan.reader.doggy.model;

import java.util.List;

/**
 * The help page's questions.
 */
public class ForHelpInfoList {
    private List<HelpInfo> FAQ;

    public List<HelpInfo> getFAQ() { return FAQ; }
}
