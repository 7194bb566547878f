package com.example.videodownloader.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.example.videodownloader.databinding.FragmentTutorialBinding

/**
 * Shows a single tutorial image given as a resource id, kept in the arguments so that the
 * framework can recreate the page.
 */
class TutorialFragment() : Fragment() {
    constructor(imageRes: Int) : this() { arguments = Bundle().apply { putInt("layout", imageRes) } }
    private val imageRes get() = requireArguments().getInt("layout")
    private lateinit var binding: FragmentTutorialBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTutorialBinding.inflate(layoutInflater, container, false)
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this).load(imageRes).into(binding.ivImage)
    }


}
