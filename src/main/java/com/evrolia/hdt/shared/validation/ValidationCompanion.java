/*
 * Abstract companion that joins the acceptor and session interfaces with companion hooks.
 * Subclasses decide whether checks run, return a companion for a given CheckType, clear a
 * design-unit cache and record timings.
 */
package com.evrolia.hdt.shared.validation;

import org.eclipse.xtext.validation.CheckType;

public abstract class ValidationCompanion implements ValidationAcceptor, HdtValidationCompanion {

    @Override
    public abstract boolean shouldValidate(HdtValidationInfo[] hdtValidationInfo);

    @Override
    public abstract boolean runFast();

    @Override
    public abstract boolean runNormal();

    public abstract ValidationCompanion withCheckType(CheckType checkType);

    public abstract void clearDesignUnitCache();

    public abstract void logTiming(String functionName, long start);
}
