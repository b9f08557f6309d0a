/*
 * Declares a Dagger scope annotation with source retention, so it is dropped from compiled class
 * files.
 */
package jp.pelrirel.ticketcamp.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.SOURCE)
public @interface ActivityScope {
}
