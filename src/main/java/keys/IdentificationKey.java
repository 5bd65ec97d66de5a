package keys;

import lombok.ToString;

/**
 * One key from the key list, with the fields KeyXmlHandler fills in. matchingType is 1 for "all"
 * and 0 for "any".
 */
@ToString
public class IdentificationKey {
    public int id;
    public int version;
    public int matchingType;
    public String name;
    public String title;
    public String mediaPath;
    public String aboutPath;
    public String glossaryPath;
    public String howToPath;
    public String termsPath;
    public String tutorialPath;
    public boolean allowMisints;
    public boolean retainUncerts;
    public boolean enableAbout;
    public boolean enableBest;
    public boolean enableDifferences;
    public boolean enableGlossary;
    public boolean enableHistory;
    public boolean enableHowTo;
    public boolean enableReporting;
    public boolean enableSearch;
    public boolean enableTerms;
    public boolean enableTutorial;
}
