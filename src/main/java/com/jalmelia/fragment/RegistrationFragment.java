/*
 * Declares an empty class; it has no members of its own.
 */
package com.jalmelia.fragment;

public class RegistrationFragment
{
}
