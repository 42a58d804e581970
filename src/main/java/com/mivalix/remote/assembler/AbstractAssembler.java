/*
 * Base for assemblers; it holds UpdateCollection, which reconciles a caller-owned list of domain
 * objects with an array of DTOs.
 */
package com.mivalix.remote.assembler;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAssembler {

    /**
     * Synchronizes a collection of domain objects with an array of DTOs.
     *
     * @param <T> Domain object
     * @param <D> DTO
     */
    public abstract class UpdateCollection<T, D> {

        private List<T> mExistingValues = null;

        /**
         * The list is kept by reference and changed in place by update, so it must be mutable, and
         * the caller sees the result in that same list.
         */
        public UpdateCollection(List<T> aExistingValues) {
            mExistingValues = aExistingValues;
        }

        /**
         * Update collection and return
         */
        public List<T> update(D[] aDTOs) {
            // Each DTO either updates the first existing entity that match accepts or creates a
            // new one. Entities equal to a kept one are then removed, the remainder go to delete,
            // and the list is refilled in DTO order. An empty array deletes every existing entity,
            // and two DTOs matching one entity add it twice.
            List<T> aTmp = new ArrayList<T>();
            // Collect candidates
            for (D aDTO : aDTOs) {
                T aEntity = find(aDTO);
                if (aEntity != null) {
                    updateExistingEntity(aEntity, aDTO);
                } else {
                    aEntity = createNewEntity(aDTO);
                }
                aTmp.add(aEntity);
            }
            // Keep only orphans
            mExistingValues.removeAll(aTmp);
            // Do delete
            delete(mExistingValues);
            // Copy Collection
            mExistingValues.clear();
            mExistingValues.addAll(aTmp);
            onComplete(mExistingValues);
            return mExistingValues;
        }

        /**
         * Searches only the original entries, since the list is unchanged until the loop ends;
         * entities created for earlier DTOs are never matched.
         */
        private T find(D aDTO) {
            for (T aEntity : mExistingValues) {
                if (match(aEntity, aDTO)) {
                    return aEntity;
                }
            }
            return null;
        }

        abstract boolean match(T aExisting, D aNew);

        abstract void updateExistingEntity(T aExisting, D aNew);

        abstract T createNewEntity(D aNew);

        abstract void delete(List<T> aToDelete);

        abstract void onComplete(List<T> aExisting);

    }

}
