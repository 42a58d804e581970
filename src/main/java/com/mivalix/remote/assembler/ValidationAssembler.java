/*
 * Wraps a throwable as the single error entry of a response DTO, with a fixed error type and the
 * throwable's message as text.
 */
package com.mivalix.remote.assembler;

import com.mivalix.remote.dto.ErrorDTO;
import com.mivalix.remote.dto.ResponseDTO;

import org.springframework.stereotype.Component;

@Component
public class ValidationAssembler extends AbstractAssembler {
    /**
     * Replaces any errors already on the response with a one-element array instead of appending to
     * them.
     */
    public void fillErrorDTOs(Throwable aThrowable, ResponseDTO aResponseDTO) {
        aResponseDTO.setErrorDTOs(new ErrorDTO[] {convertToErrorDTO(aThrowable)});
    }

    private ErrorDTO convertToErrorDTO(Throwable aThrowable) {
        ErrorDTO aDTO = new ErrorDTO();
        aDTO.setType("UNEXPECTED_EXCEPTION");
        aDTO.setText(aThrowable.getMessage());
        return aDTO;
    }
}
