/*
 * Two image categories, one for movies and one for people.
 */
package com.mivalix.view.movie;

public enum ImageType {
    MOVIE, PERSON 
}
