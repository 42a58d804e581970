/*
 * Brings the built-in filename extraction rules in the database to a known set. loadRules fetches
 * all system rules, rebuilds eight rules named generic100 to generic107 through getRule and one
 * builder each, and saves them. It then deletes any other system rule left over. Each builder sets
 * a regex with numbered groups for title, season, episode, episode title or year, and every rule
 * carries one replace rule that turns dots into spaces.
 */
package com.mivalix.domain.movie.queue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoadDefaultExtractRule {
    
    @Autowired
    private ExtractRuleRepository mExtractRuleRepository;
    
    public LoadDefaultExtractRule() {
        super();
    }
    
    public void loadRules() {
        // Sequence numbers are handed out by post-increment in call order, so the first builder
        // gets 100 and extractGeneric gets 107; reordering these calls changes which name each
        // pattern is saved under.
        int seq = 100;
        
        Collection<ExtractRule> aRules = mExtractRuleRepository.findSystemRules();
        // Each builder returns the rule it saved, and removing it from the fetched collection
        // depends on ExtractRule equality matching the stored entity; whatever system rules remain
        // are deleted below.
        aRules.remove(extractTVShow_A_Kesse(seq++));
        aRules.remove(extractTVShow(seq++));
        aRules.remove(extractTVShow1_5(seq++));
        aRules.remove(extractTVShow2(seq++));
        aRules.remove(extractTVShow3(seq++));
        aRules.remove(extractTVShow5(seq++));
        aRules.remove(extractMovieTitleAndYearFromPath1(seq++));
        aRules.remove(extractGeneric(seq++));        
        
        mExtractRuleRepository.deleteAll(aRules);
    }
    
    /**
     * Keeps the first stored system rule with this name and deletes its duplicates, or creates a
     * new enabled rule with seq as its sequence. An existing rule keeps its stored enabled flag
     * and sequence. All group indexes are reset to null so each builder sets only the groups it
     * needs.
     */
    private ExtractRule getRule(int seq) {
        String aName = "generic" + seq;
        ExtractRule aRule = null;
        List<ExtractRule> aRules = new ArrayList<ExtractRule>(mExtractRuleRepository.findSystemRuleByName(aName));
        if(aRules.size() > 0) {
            aRule = aRules.get(0);
            for(int i=1;i<aRules.size();i++) {
                mExtractRuleRepository.delete(aRules.get(i));
            }
        }
        else {
            aRule = new ExtractRule();
            aRule.setEnabled(true);
            aRule.setSequence(seq);
        }

        aRule.setName(aName);
        aRule.setEpisodeTitleGroup(null);
        aRule.setFromEpisodeNumberGroup(null);
        aRule.setSeasonNumberGroup(null);
        aRule.setSystem(true);
        aRule.setTitleGroup(null);
        aRule.setToEpisodeNumberGroup(null);
        aRule.setYearGroup(null);
        
        // Keeps exactly one replace rule. A single existing one is reused in place, a list of any
        // other size is deleted through the repository, and a null list is replaced by a new one.
        List<ReplaceRule> aReplaceRules = aRule.getReplaceRules();
        ReplaceRule aReplaceRule = new ReplaceRule();
        if(aReplaceRules == null) {
            aReplaceRules = new ArrayList<ReplaceRule>();
        }
        else if(aReplaceRules.size() == 1) {
            aReplaceRule = aReplaceRules.iterator().next();
        }
        else {
            mExtractRuleRepository.deleteAll(aRule.getReplaceRules());
        }

        if(aReplaceRule == null) {
            aReplaceRule = new ReplaceRule();
        }
        aReplaceRule.setExtractRule(aRule);
        aReplaceRule.setRegExp(true);
        // The Java literal is the regex for one literal dot; with the space below, Show.Name
        // becomes Show Name.
        aReplaceRule.setFindText("\\.");
        aReplaceRule.setSequence(1);
        aReplaceRule.setReplaceText(" ");
        aReplaceRules.clear();
        aReplaceRules.add(aReplaceRule);
        aRule.setReplaceRules(aReplaceRules);

        return aRule;
    }

    private ExtractRule extractTVShow5(int seq) {
        // .*[\\/](.*) S([0-9]*)E([0-9]*)(?: - (.*))?\.::
        ExtractRule aRule = getRule(seq);
        // In these patterns "[\\\\/]" in Java source is a regex matching a backslash or a slash, so
        // group 1 is the part after the last path separator. The " - title" part is optional, so
        // "Show S01E02.mkv" gives title, season and episode too.
        aRule.setRegExp(".*[\\\\/](.*) S([0-9]*)E([0-9]*)(?: - (.*))?\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        aRule.setEpisodeTitleGroup(4);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractTVShow_A_Kesse(int seq) {
        ExtractRule aRule = getRule(seq);
        // The title is the folder after Television and the season comes from the Season folder.
        // Two digits after at most two other characters give the episode, so
        // .../Television/Show/Season 2/1x05 Pilot.:: yields Show, 2, 05 and Pilot.
        aRule.setRegExp("^.*Television[\\\\/](.*)[\\\\/]Season ([0-9]*)[\\\\/].?.?([0-9][0-9]) (.*)\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        aRule.setEpisodeTitleGroup(4);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractTVShow(int seq) {
        ExtractRule aRule = getRule(seq);
        // Dot-separated names: /tv/Show.S01E02.Name.HDTV.x264.:: yields Show, 01, 02 and Name; the
        // S and E letters may be either case.
        aRule.setRegExp(".*[\\\\/](.*)\\.[Ss]([0-9]*)[Ee]([0-9]*)\\.(.*)\\.HDTV.*\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        aRule.setEpisodeTitleGroup(4);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractTVShow1_5(int seq) {
        ExtractRule aRule = getRule(seq);
        aRule.setRegExp(".*[\\\\/](.*)\\.[Ss]([0-9]*)[Ee]([0-9]*)\\.(.*)\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        aRule.setEpisodeTitleGroup(4);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractTVShow2(int seq) {
        ExtractRule aRule = getRule(seq);
        // Same pattern as extractTVShow1_5, but with no episode title group, which getRule left at
        // null.
        aRule.setRegExp(".*[\\\\/](.*)\\.[Ss]([0-9]*)[Ee]([0-9]*)\\.(.*)\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractTVShow3(int seq) {
        // .*[\\/](.*) - ([0-9]*)x([0-9]*) - (.*)\.::
        ExtractRule aRule = getRule(seq);
        aRule.setRegExp(".*[\\\\/](.*) - ([0-9]*)x([0-9]*) - (.*)\\.::");
        aRule.setTitleGroup(1);
        aRule.setSeasonNumberGroup(2);
        aRule.setFromEpisodeNumberGroup(3);
        aRule.setEpisodeTitleGroup(4);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractMovieTitleAndYearFromPath1(int seq) {
        // .*[\\/](.*)[ ]?\(([1-2][0-9][0-9][0-9])\).*\.::
        ExtractRule aRule = getRule(seq);
        // The year must be four digits starting with 1 or 2, in parentheses. Because group 1 is
        // greedy and the space is optional, /m/Film (1999).:: gives the title Film with its
        // trailing space and the year 1999.
        aRule.setRegExp(".*[\\\\/](.*)[ ]?\\(([1-2][0-9][0-9][0-9])\\).*\\.::");
        aRule.setTitleGroup(1);
        aRule.setYearGroup(2);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }

    private ExtractRule extractGeneric(int seq) {
        ExtractRule aRule = getRule(seq);
        // Catch-all with the highest sequence. Everything after the last separator before ".::"
        // becomes the title.
        aRule.setRegExp(".*[\\\\/](.*)\\.::");
        aRule.setTitleGroup(1);
        mExtractRuleRepository.add(aRule);
        return aRule;
    }
}
