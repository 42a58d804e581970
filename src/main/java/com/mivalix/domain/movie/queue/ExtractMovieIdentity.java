/*
 * Fills import rows' identification fields by trying extraction rules in their sorted order,
 * sequence first and then name, and keeping the first enabled rule that matches. The batch method
 * loads and sorts the rules once for all rows and skips rows that are not movies. Any row still
 * not ready for import afterwards gets a status message.
 */
package com.mivalix.domain.movie.queue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Used to extract movie identification data from the given filepath and produce information
 * used to identify the movie from external movie data sources.
 *
 */
@Component
public class ExtractMovieIdentity {

    @Autowired
    private ExtractRuleRepository mExtractRuleRepository;

    public void extract(final List<ImportMovieRow> aRows) {
        List<ExtractRule> aRules = getExtractionRules();

        for (ImportMovieRow aRow : aRows) {
            if (aRow.isMovie()) {
                extract(aRules, aRow);
            }
        }
    }

    public void extract(final ImportMovieRow aRow) {
        extract(getExtractionRules(), aRow);
    }

    /**
     * A rule whose pattern finds no match returns false without touching the row, so the loop goes
     * on to the next rule.
     */
    public void extract(final List<ExtractRule> aRules, final ImportMovieRow aRow) {
        for (ExtractRule aRule : aRules) {
            if (aRule.isEnabled() && aRule.extract(aRow)) {
                aRow.setRuleName(aRule.getName());
                break;
            }
        }

        // Checked even when a rule matched, since a match can still leave required fields null.
        if (!aRow.isReadyForImport()) {
            aRow.setStatusMessage("Could not extract required information for import.");
        }
    }

    private List<ExtractRule> getExtractionRules() {
        // Copied into a new list because Collections.sort changes the list in place, and all()
        // only promises a Collection.
        List<ExtractRule> aRules = new ArrayList<>(mExtractRuleRepository.all());
        Collections.sort(aRules);
        return aRules;
    }

}
