/*
 * Checks whether the submitted "value" compiles as a Java regular expression. It replies with a
 * JSON object that holds an "err" message only when compilation fails.
 */
package com.mivalix.view.movie.queue;

import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("validate_regexp")
public class JsonValidateRegExp extends JsonCommand {

    @Override
    public void work(CommandParameters aParams) {
        String aErrMsg = null;
        String aRegexp = StringUtils.stripToEmpty(aParams.getString("value"));
        // Blank or whitespace-only input is not compiled and counts as valid, giving {}.
        if (aRegexp.length() > 0) {
            try {
                Pattern.compile(aRegexp);
            } catch (Exception e) {
                // CRLF pairs in the error text become <br> so the message can be shown as HTML.
                aErrMsg = e.getMessage().replaceAll("\r\n", "<br>");
            }
        }

        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            if (aErrMsg != null) {
                stringer.key("err").value(aErrMsg);
            }
            stringer.endObject();
            aParams.getOut().println(stringer.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
